/*
 * Exposes the account authenticator's binder to the system. One authenticator is made lazily per
 * service instance and reused by every bind.
 */
package com.fenlerel.connect.client.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.accounts.AccountAuthenticator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AccountAuthenticatorService extends Service {
    private final Lazy accountLazy = LazyKt.lazy(new Function0<AccountAuthenticator>() {
        @Override
        public final AccountAuthenticator invoke() {
            return new AccountAuthenticator(AccountAuthenticatorService.this);
        }
    });

    private final AccountAuthenticator getAccountAuthenticator() {
        return (AccountAuthenticator) accountLazy.getValue();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reading the lazy value forces creation here, so the first onBind does not pay for it.
        getAccountAuthenticator();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The intent is not inspected, so every bind gets the same binder, and a null binder stops
        // with an exception.
        IBinder iBinder = getAccountAuthenticator().getIBinder();
        Intrinsics.checkNotNullExpressionValue(iBinder, "accountAuthenticator.iBinder");
        return iBinder;
    }
}
