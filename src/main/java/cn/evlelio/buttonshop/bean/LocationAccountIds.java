package cn.evlelio.buttonshop.bean;

/**
 * The account ids of the shops inside the boxes sent.
 */
public class LocationAccountIds extends LocationCityIds {
}
