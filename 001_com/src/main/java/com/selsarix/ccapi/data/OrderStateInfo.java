package com.selsarix.ccapi.data;

/**
 * The data part of an OrderState reply. Nothing reads its content, so it holds no fields.
 */
public class OrderStateInfo {
}
