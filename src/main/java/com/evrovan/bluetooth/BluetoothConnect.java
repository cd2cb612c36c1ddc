package com.evrovan.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovan.OnConnectFailListener;
import com.evrovan.OnConnectedListener;
import com.evrovan.OnDataReceive;
import com.evrovan.OnDisconnectListener;
import com.evrovan.OnNotifyIntentCaller;
import com.evrovan.OnReadDataReceive;
import com.evrovan.bluetooth.connect.ATService;
import com.evrovan.bluetooth.connect.BluetoothServiceConnection;
import com.evrovan.bluetooth.connect.ConnectionCallbacksImpl;
import com.evrovan.communal.callback.ConnectionCallbacks;
import com.evrovan.usb.support.ChargeSettings;

/**
 * Static facade over the bound ATService. All state is process-wide, so only one binding is
 * tracked, and a second BindService replaces the earlier references and releases the earlier
 * binding.
 */
public class BluetoothConnect
{
    public static int CurrentNotifyStyle = 1;
    private static BluetoothServiceConnection myBluetoothServiceConn = null;
    private static Intent myServiceIntent = null;
    /**
     * Set by BindService; until then the Set... listener methods do nothing.
     */
    public static ConnectionCallbacks BaseInterface;

    /**
     * 获取普通充电电压
     */
    public static int getNormalCharge(Context mContext)
    {
        // Reads come from ChargeSettings through the context and never touch the service binding.
        return ChargeSettings.getNormalCharge(mContext);
    }

    /**
     * 获取快速充电电压
     */
    public static int getFastCharge(Context mContext)
    {
        return ChargeSettings.getFastCharge(mContext);
    }

    /**
     * 获取电池低电保护电压
     */
    public static int getChargeWarn(Context mContext)
    {
        return ChargeSettings.getChargeWarn(mContext);
    }

    /*
     * 设置普通充电电压
     */
    public static void setNormalCharge(int value)
    {
        // Writes go through the service and are silently dropped until it is connected. The
        // connection object exists as soon as BindService returns, but its service is set only
        // when Android delivers onServiceConnected.
        if (myBluetoothServiceConn != null && myBluetoothServiceConn.getService() != null)
        {
            myBluetoothServiceConn.getService().setNormalCharge(value);
        }
    }

    /**
     * 设置快速充电电压
     */
    public static void setFastCharge(int value)
    {
        if (myBluetoothServiceConn != null && myBluetoothServiceConn.getService() != null)
        {
            myBluetoothServiceConn.getService().setFastCharge(value);
        }
    }

    /**
     * 设置电池低电保护电压
     */
    public static void setChargeWarn(int value)
    {
        if (myBluetoothServiceConn != null && myBluetoothServiceConn.getService() != null)
        {
            myBluetoothServiceConn.getService().setChargeWarn(value);
        }
    }

    /**
     * 绑定服务，在要使用和蓝牙通信的context调用
     *
     * @param bluetoothContext 需要使用蓝牙通信的context
     */
    public static boolean BindService(Context bluetoothContext)
    {
        // A new callbacks object replaces the old one, so listeners set before this call are lost;
        // register them after binding.
        BaseInterface = new ConnectionCallbacksImpl(bluetoothContext);
        myServiceIntent = new Intent(bluetoothContext, ATService.class);
        BluetoothServiceConnection previousConn = myBluetoothServiceConn;
        myBluetoothServiceConn = new BluetoothServiceConnection();
        // Binds through the application context so the binding is not tied to the caller's
        // lifetime. The result says only whether the bind was accepted, not that the service is
        // connected yet.
        boolean bound = bluetoothContext.getApplicationContext().bindService(myServiceIntent, myBluetoothServiceConn, Context.BIND_AUTO_CREATE);
        // An earlier binding is released once the new one holds the service, so the service
        // and its link live on.
        if (previousConn != null)
        {
            bluetoothContext.getApplicationContext().unbindService(previousConn);
        }
        return bound;
    }

    /**
     * 解绑服务，在绑定服务的context调用
     *
     * @param bluetoothContext 需要使用蓝牙通信的context
     */
    public static void UnBindService(Context bluetoothContext)
    {
        // The binding was made on the application context, so it is released there whatever
        // context is passed. It is released once; later calls find no service, as before
        // BindService.
        if (myBluetoothServiceConn != null)
        {
            bluetoothContext.getApplicationContext().unbindService(myBluetoothServiceConn);
            myBluetoothServiceConn = null;
        }
    }

    /**
     * 停止服务
     */
    public static void Stop(Context bluetoothContext)
    {
        // Failures here are logged and swallowed, never thrown to the caller.
        try
        {
            bluetoothContext.stopService(myServiceIntent);
            if (myBluetoothServiceConn != null)
            {
                // The link is stopped only when it is up; stopService has already been requested
                // by then.
                if (myBluetoothServiceConn.isConnected())
                {
                    myBluetoothServiceConn.getService().stop();
                }
            }
        } catch (Exception err)
        {
            Log.e("BluetoothConnect", err.toString());
        }
    }

    public static void SetOnConnectFailListener(OnConnectFailListener onConnectFailListener)
    {
        if (BaseInterface != null)
        {
            BaseInterface.setOnConnectFailListener(onConnectFailListener);
        }

    }

    public static void SetOnConnectedListener(OnConnectedListener onConnectedListener)
    {
        if (BaseInterface != null)
        {
            BaseInterface.setOnConnectedListener(onConnectedListener);
        }

    }

    public static void SetOnDisconnectListener(OnDisconnectListener onDisconnectReport)
    {
        if (BaseInterface != null)
        {
            BaseInterface.setOnDisconnectListener(onDisconnectReport);
        }

    }

    public static void SetOnDataReceive(OnDataReceive onDataReceive)
    {
        if (BaseInterface != null)
        {
            BaseInterface.setOnDataReceive(onDataReceive);
        }

    }

    public static void SetOnReadDataReceive(OnReadDataReceive onReadDataReceive)
    {
        if (BaseInterface != null)
        {
            BaseInterface.setOnReadDataReceive(onReadDataReceive);
        }

    }

    public static void SetOnNotifyIntentCaller(OnNotifyIntentCaller onNotifyIntentCaller)
    {
        if (BaseInterface != null)
        {
            BaseInterface.setOnNotifyIntentCaller(onNotifyIntentCaller);
        }

    }

    /**
     * Sends are dropped silently when unbound or not connected; the caller gets no signal.
     */
    public static void BluetoothSend(byte[] rawCommand)
    {
        if (myBluetoothServiceConn != null)
        {
            if (myBluetoothServiceConn.isConnected())
            {
                myBluetoothServiceConn.getService().send(rawCommand);

            }
        }
    }

    public static void BluetoothSend(String command)
    {
        if (myBluetoothServiceConn != null)
        {
            if (myBluetoothServiceConn.isConnected())
            {
                myBluetoothServiceConn.getService().send(command);
            }
        }
    }

    public static boolean isConnected()
    {
        boolean Ret = false;
        if (myBluetoothServiceConn != null)
        {
            Ret = myBluetoothServiceConn.isConnected();
        }
        return Ret;
    }

    /**
     * Does nothing when already connected or when the service is not connected yet; the connect
     * itself is left to the service.
     */
    public static void Connect()
    {
        if (myBluetoothServiceConn != null)
        {
            if (!myBluetoothServiceConn.isConnected() && myBluetoothServiceConn.getService() != null)
            {
                myBluetoothServiceConn.getService().connect();
            }
        }
    }
}
