package com.jalvera.siruibeauty.payment;

/**
 * Has no fields or methods; the payment calls live in PayUtils.
 */
public class Pay {
}
