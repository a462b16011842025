/*
 * Flat holder of string fields in three groups: a person (name, sex, address, number, authority,
 * dates), a company (name, legal person, registration number, issue date) and a vehicle (type,
 * owner, plate, model, dates).
 */
package com.alrorel.driverconsigner.bean;

public class OcrResult {

    public String name;
    public String sex;
    public String address;
    public String number;
    public String authority;
    public String startDate;
    public String endDate;
    public String companyName;
    public String legalPerson;
    public String regNum;
    public String issueDate;
    public String vehicleType;
    public String validStartDate;
    public String validEndDate;
    public String owner;
    public String plateNum;
    public String model;
    public String registerDate;
}
