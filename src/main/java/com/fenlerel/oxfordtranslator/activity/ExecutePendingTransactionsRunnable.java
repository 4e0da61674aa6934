package com.fenlerel.oxfordtranslator.activity;

import android.util.Log;

class ExecutePendingTransactionsRunnable implements Runnable
{
    final TabActivity activity;
    
    ExecutePendingTransactionsRunnable(final TabActivity activity2) {
		this.activity = activity2;
	}
    
    @Override
    public void run() {
        try {
            this.activity.getSupportFragmentManager().executePendingTransactions();
        }
        catch (IllegalStateException ex) {
            Log.w(TabActivity.TAG, "executePendingTransactionsSafe failed twice.");
        }
    }
}
