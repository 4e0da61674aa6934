package com.fenlerel.translator;

import app.jalvirex.BaseAppActivity;

import app.dictionary2.DictionaryLoader;

import billing.SkuProvider;

import dictionary.DictionaryInfo;

import dictionary2.DictionaryManager;

import setup.AppSetup;

import store.StoreManager;

public class TranslatorApp extends BaseAppActivity {

    /**
     * All of this runs before super.initOnce(), so setup, the SKU provider and a selected pair
     * exist when the base class initializes.
     */
    @Override
    protected void initOnce() {
        AppSetup.init(this, false);

        StoreManager.setSkuProvider(new SkuProvider());

        // every screen and service finds a pair: the one chosen last time, else the first
        DictionaryLoader.loadDictionaries(this);
        DictionaryManager.getInstance(this).selectPairIfNone(this);

        super.initOnce();
    }

    @Override
    protected String getDictionaryName() {
        return DictionaryInfo.getName(this);
    }
}
