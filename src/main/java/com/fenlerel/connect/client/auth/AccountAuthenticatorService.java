package com.fenlerel.connect.client.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.accounts.AccountAuthenticator;

import jh.l_2;
import jh.m_2;

import uh.a_2;

import vh.q_2;

public final class AccountAuthenticatorService extends Service {
    private final l_2 accountLazy = m_2.c(new a_2<AccountAuthenticator>() {
        @Override
        public final AccountAuthenticator a() {
            return new AccountAuthenticator(AccountAuthenticatorService.this);
        }
    });

    private final AccountAuthenticator getAccountAuthenticator() {
        return (AccountAuthenticator) accountLazy.getValue();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getAccountAuthenticator();
    }

    @Override
    public IBinder onBind(Intent intent) {
        q_2.d(intent, "intent");
        IBinder iBinder = getAccountAuthenticator().getIBinder();
        q_2.c(iBinder, "accountAuthenticator.iBinder");
        return iBinder;
    }
}
