package com.fenlerel.translator;

import app.jalvirex.BaseAppActivity;

import billing.SkuProvider;

import dictionary.DictionaryInfo;

import setup.AppSetup;

import store.StoreManager;

public class TranslatorApp extends BaseAppActivity {

    @Override
    protected void initOnce() {
        AppSetup.init(this, false);

        StoreManager.setSkuProvider(new SkuProvider());

        super.initOnce();
    }

    @Override
    protected String getDictionaryName() {
        return DictionaryInfo.getName(this);
    }
}
