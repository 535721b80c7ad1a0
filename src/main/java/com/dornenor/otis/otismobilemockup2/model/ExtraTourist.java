package com.dornenor.otis.otismobilemockup2.model;

/**
 * An extra of a tour sale: the element type of Tour.ExtraTourist. No member of it is read in this
 * part of the program.
 */
public class ExtraTourist {
}
