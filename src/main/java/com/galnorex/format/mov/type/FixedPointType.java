/*
 * Holds a 32-bit fixed-point value as two shorts; the constructor sets the integer part and zeroes
 * the fraction, and both parts can be changed later through the setters.
 */
package com.galnorex.format.mov.type;

/**
 * A 32-bit fixed-point number made of a 16-bit integer part and a 16-bit fractional part.
 */
public class FixedPointType {
  /**
   * Encoded size in bytes: two 16-bit shorts, 2 + 2 = 4.
   */
  public static final int LENGTH = 4;

  private short integerPart;
  private short fractionalPart;

  public FixedPointType(short integerPart) {
    this.integerPart = integerPart;
    this.fractionalPart = 0;
  }

  public short getIntegerPart() {
    return integerPart;
  }

  public short getFractionalPart() {
    return fractionalPart;
  }

  public void setIntegerPart(short integerPart) {
    this.integerPart = integerPart;
  }

  public void setFractionalPart(short fractionalPart) {
    this.fractionalPart = fractionalPart;
  }
}
