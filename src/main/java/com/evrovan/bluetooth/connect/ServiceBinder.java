package com.evrovan.bluetooth.connect;

import android.os.Binder;

/**
 * The binder ATService returns; callers in this process get the service from it.
 */
public class ServiceBinder extends Binder {
    private ATService service;

    public ServiceBinder(ATService service) {
        this.service = service;
    }

    public ATService getService() {
        return service;
    }
}
