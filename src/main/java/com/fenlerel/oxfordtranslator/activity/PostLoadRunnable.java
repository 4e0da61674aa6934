package com.fenlerel.oxfordtranslator.activity;

class PostLoadRunnable implements Runnable
{
    final TabActivity activity;
    
	PostLoadRunnable(final TabActivity activity2) {
        this.activity = activity2;
    }
    
    @Override
    public void run() {
        this.activity.J1();
        this.activity.Z1();
    }
}
