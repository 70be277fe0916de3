package com.wellenor.ncmoney4333.utils;

/**
 * The type of LoginActivity's itemList field, which nothing fills.
 */
public class ItemModel {
}
