package com.bralefen.proom.bean;

/**
 * The "p_income" sync key's bean. No code in the tree reads its fields; the raw JSON stays in the
 * SyncValue.
 */
public class ProomIncome {
}
