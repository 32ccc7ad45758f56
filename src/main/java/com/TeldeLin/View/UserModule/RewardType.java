package com.TeldeLin.View.UserModule;

/**
 * Reward Types for User Signing
 */
public enum RewardType {
    /**
     * Each reward kind has a plain value and a Got value.
     */
    Honey, LuckyBag, HoneyGot, LuckyBagGot
}
