/*
 * Plain data holder for one tour: its prices, passenger counts, age bands and, for a ticket,
 * voucher and ticket details. Every field is public and mutable with no behaviour, so callers fill
 * and read it directly.
 */
package com.dornenor.otis.otismobilemockup2.model;

import com.google.gson.JsonArray;

import java.util.ArrayList;

public class Tour {
    public int ID;
    public int PoolType;
    public String TourDate;
    public String TourName;
    public String TourCode;
    public int PromotionId;
    public int AllotmenStatus;
    public int RemainingAllotment;
    public String Paref;
    public String Note;
    /**
     * Boxed so it can be null when no VAT rate is set, unlike the int fields, which default to 0.
     */
    public Integer VatRate;
    public int PlanId;
    public int TourId;
    public int TourType;
    public String Title;
    public int PriceId;
    public int PriceType;
    public int Currency;
    public String CurrencyDesc;
    public double AdultAmount;
    public double ChildAmount;
    public double InfantAmount;
    /**
     * Starts at 0 so code adding to the total begins from zero.
     */
    public double TotalPrice=0;

    public int AdultCount;
    public int ChildCount;
    public int InfantCount;
    public int ToodleCount;
    public int TicketCount;

    public double MinPrice;
    public double MinPax;

    public boolean DetractAdult;
    public boolean DetractChild;
    public boolean DetractInfant;
    public boolean DetractKid;

    public double AdultPrice;
    public double ChildPrice;
    public double InfantPrice;
    public double ToodlePrice;

    public double FlatPrice;

    /**
     * Raw JSON arrays, held apart from the typed ExtraTourist and TransferTourist lists below.
     */
    public JsonArray extraJsonArray;
    public JsonArray transferJsonArray;

    public double ToodleAge1;
    public double ToodleAge2;
    public double InfantAge1;
    public double InfantAge2;
    public double ChildAge1;
    public double ChildAge2;

    public double ToodleAmount;
    public boolean AskSell;

    public int MeetingPointId;

    public String PickUpTime;

    public String AreaName;
    public String VoucherNo;
    public int $id;
    public String RefundCondition;
    //list
    public ArrayList<ExtraTourist> ExtraTourist;
    public ArrayList<TransferTourist> TransferTourist;

    // ticket
    public String CREATEDDATE;
    public String MODIFIEDDATE;
    public String TourDateStr;
    public String QRCode;
    public String InvoiceDate;
    public String MeetingPoint;
    public String TicketNumber;
    /**
     * Boxed but initialised to 0.0, so reading it before it is set gives zero rather than a null
     * that fails on unboxing.
     */
    public Double TourAmount = 0.0;

}
