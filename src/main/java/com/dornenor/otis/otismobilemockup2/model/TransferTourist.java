package com.dornenor.otis.otismobilemockup2.model;

/**
 * A transfer of a tour sale: the element type of Tour.TransferTourist. No member of it is read in
 * this part of the program.
 */
public class TransferTourist {
}
