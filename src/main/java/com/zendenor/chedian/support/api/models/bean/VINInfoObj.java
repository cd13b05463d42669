/*
 * Holds the vehicle details decoded from a VIN, extending BaseObj and carried by VINResponse. Each
 * of its fourteen fields is a String with a plain getter and setter, so numeric-looking values
 * such as fuel consumption, tyre sizes and model year come back as text and must be parsed by the
 * caller.
 */
package com.zendenor.chedian.support.api.models.bean;

/** vin信息
 */

public class VINInfoObj extends BaseObj {

  String brand;
  String carbody;
  String cartype;
  /**
   * Fuel consumption is kept as text exactly as received; no number is parsed here.
   */
  String comfuelconsumption;
  String drivemode;
  String engine;
  String environmentalstandards;
  /**
   * Front and rear tyre sizes are held separately, so read both where the two may differ.
   */
  String fronttiresize;
  String gearbox;
  String manufacturer;
  /**
   * name is kept apart from brand and manufacturer; each holds whatever text was supplied.
   */
  String name;
  String reartiresize;
  /**
   * vin is stored as given; no check of its length or characters happens here.
   */
  String vin;
  String yeartype;

  public String getBrand() {
    return brand;
  }

  public String getCarbody() {
    return carbody;
  }

  public String getCartype() {
    return cartype;
  }

  public String getComfuelconsumption() {
    return comfuelconsumption;
  }

  public String getDrivemode() {
    return drivemode;
  }

  public String getEngine() {
    return engine;
  }

  public String getEnvironmentalstandards() {
    return environmentalstandards;
  }

  public String getFronttiresize() {
    return fronttiresize;
  }

  public String getGearbox() {
    return gearbox;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public String getName() {
    return name;
  }

  public String getReartiresize() {
    return reartiresize;
  }

  public String getVin() {
    return vin;
  }

  public String getYeartype() {
    return yeartype;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public void setCarbody(String carbody) {
    this.carbody = carbody;
  }

  public void setCartype(String cartype) {
    this.cartype = cartype;
  }

  public void setComfuelconsumption(String comfuelconsumption) {
    this.comfuelconsumption = comfuelconsumption;
  }

  public void setDrivemode(String drivemode) {
    this.drivemode = drivemode;
  }

  public void setEngine(String engine) {
    this.engine = engine;
  }

  public void setEnvironmentalstandards(String environmentalstandards) {
    this.environmentalstandards = environmentalstandards;
  }

  public void setFronttiresize(String fronttiresize) {
    this.fronttiresize = fronttiresize;
  }

  public void setGearbox(String gearbox) {
    this.gearbox = gearbox;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setReartiresize(String reartiresize) {
    this.reartiresize = reartiresize;
  }

  public void setVin(String vin) {
    this.vin = vin;
  }

  public void setYeartype(String yeartype) {
    this.yeartype = yeartype;
  }
}
