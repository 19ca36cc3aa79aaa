/*
 * Empty base type; UserProductInfo extends it and declares every field.
 */
package com.zennelio.motionanimation.bean;

public class Product {

}
