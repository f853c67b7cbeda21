package com.bralefen.detail.gift.model;

/**
 * A gift's visual effect (face or full-screen effect) handed to the engine that plays it.
 */
public class GiftEffectModel {
}
