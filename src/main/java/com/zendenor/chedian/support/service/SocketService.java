/*
 * Keeps a TCP connection to a host and port read from AccountPrefs, sends a heartbeat when the
 * link has been idle, and turns each pushed vehicle frame into a local broadcast and a spoken
 * announcement. onCreate starts a ConnectThread, whose connect() opens the socket, starts a
 * ReceiveThread on it and schedules heartbeatTask on the main-thread Handler. The heartbeat and
 * the reader both write through sendMessage, which refreshes lastActivityTime. When a heartbeat
 * cannot be sent, the task tears the link down and reconnects. onDestroy sets destroyed under the
 * service lock, so a connect still in progress closes its new socket instead of publishing it.
 */
package com.zendenor.chedian.support.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zendenor.chedian.support.util.AccountPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Locale;

public class SocketService extends Service implements TextToSpeech.OnInitListener {
    /**
     * Static finals are read once when the class is initialised, so a change in AccountPrefs takes
     * effect only in a new process.
     */
    public static final String host = AccountPrefs.getSocketIp();
    public static final int port = AccountPrefs.getSocketPort();
    /**
     * connect writes this on a worker thread, the heartbeat reads it on the main thread, and a
     * failed write in sendMessage clears it; a null holder or a cleared referent makes sendMessage
     * return false.
     */
    private WeakReference<Socket> socketRef;
    private LocalBroadcastManager broadcastManager;
    private TextToSpeech tts;
    private LocalBinder binder;
    private ReceiveThread receiveThread;
    /**
     * Guarded by the service monitor; once it is true, connect neither publishes a socket nor
     * schedules heartbeats.
     */
    private boolean destroyed;
    /**
     * Handler() binds to the looper of the thread that builds the service, which is the main
     * thread, so heartbeatTask runs there even when a ConnectThread posts it.
     */
    private Handler handler = new Handler();
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            //超过30秒钟没有通讯则发送一条心跳包
            if (System.currentTimeMillis() - lastActivityTime >= 30000) {
                // The frame is "*01," followed by the shop id, a comma and the phone, ending in
                // "#"; the reader skips incoming frames that start with "*01".
                String message = "*01," + AccountPrefs.getShopId() + ","
                        + AccountPrefs.getPhone() + "#";
                // A false return means there is no usable socket, so the reader is stopped, the
                // socket closed and a fresh connection started off the main thread, which
                // schedules the next heartbeat itself.
                if (!sendMessage(message)) {
                    handler.removeCallbacks(heartbeatTask);
                    if (receiveThread != null) {
                        receiveThread.stopReading();
                    }
                    closeSocket(socketRef);
                    new ConnectThread().start();
                    return;
                }
            }

            // The task re-posts itself whether or not it sent anything. If the last send was 20 s
            // before a check, nothing goes out, and the next check, 30 s later, finds 50 s of idle
            // time and sends.
            handler.postDelayed(this, 30000);
        }
    };

    /**
     * Milliseconds at which sendMessage last started a writer thread, set before the write
     * finishes; 0 makes the first check, 30 s after connecting, always send.
     */
    private long lastActivityTime = 0;

    /**
     * Runs on a ConnectThread because creating the Socket blocks. The next heartbeat is scheduled
     * after every attempt, so a failed attempt is retried by it; nothing is scheduled once the
     * service is destroyed.
     */
    private void connect() {
        Socket socket;
        try {
            // Blocks until connected or failed; a failure jumps past the publishing block and
            // leaves socketRef unchanged.
            socket = new Socket(host, port);
            // onDestroy takes the same lock, so either it ran first and the new socket is closed
            // here, or the socket and reader published here are visible to its teardown.
            synchronized (this) {
                if (destroyed) {
                    socket.close();
                    return;
                }
                socketRef = new WeakReference<Socket>(socket);
                receiveThread = new ReceiveThread(socket);
                receiveThread.start();
            }
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scheduling happens after success and failure alike, so a failed connect is retried by
        // the next heartbeat.
        synchronized (this) {
            if (!destroyed) {
                handler.postDelayed(heartbeatTask, 30000);
            }
        }
    }

    /**
     * A null holder or a referent that is already cleared is a no-op, an already closed socket is
     * left alone, and a close failure is only logged.
     */
    private void closeSocket(WeakReference<Socket> socketRef) {
        if (socketRef == null) return;
        try {
            Socket socket = socketRef.get();
            if (socket == null) return;
            if (!socket.isClosed()) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the write has been handed to a new thread, not once it has succeeded; the
     * write runs off the caller because the heartbeat calls this on the main thread. getBytes uses
     * the platform default charset. A write failure clears socketRef, so later calls return false
     * and the next heartbeat that needs to send reconnects.
     */
    public boolean sendMessage(final String message) {
        if (socketRef == null || socketRef.get() == null) return false;
        final Socket socket = socketRef.get();

        if (socket != null && !socket.isClosed()
                && !socket.isOutputShutdown()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream os = socket.getOutputStream();
                        os.write(message.getBytes());
                        os.flush();
                    } catch (IOException e) {
                        socketRef = null;
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            lastActivityTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    public class LocalBinder extends Binder {
    }

    /**
     * LocalBinder declares no methods, so a bound client gets no API through it.
     */
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        new ConnectThread().start();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The engine reports readiness to onInit on this service, where the speaking language is
        // chosen.
        tts = new TextToSpeech(getApplicationContext(), this);
    }

    /**
     * destroyed is set first so that an in-flight connect closes its own socket; then heartbeats
     * are cancelled, the reader is stopped and the socket is closed.
     */
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
        }
        handler.removeCallbacks(heartbeatTask);
        // 连接失败时接收线程可能不存在
        if (receiveThread != null) {
            receiveThread.stopReading();
        }
        closeSocket(socketRef);
        if (tts != null) {
            tts.shutdown();
        }
    }

    /**
     * Reads until the socket closes or stopReading is called; any exception only ends the thread.
     */
    class ReceiveThread extends Thread {
        /**
         * This is the reader's own reference, separate from the service field, so stopReading
         * closes the socket this reader was built on even after the service has connected again.
         */
        private WeakReference<Socket> socketRef;
        /**
         * Checked once per loop pass; a read that is already blocked is ended by the socket close
         * in stopReading, not by this flag.
         */
        private boolean running = true;

        public ReceiveThread(Socket socket) {
            this.socketRef = new WeakReference<Socket>(socket);
        }

        public void stopReading() {
            running = false;
            closeSocket(socketRef);
        }

        @Override
        public void run() {
            super.run();
            Socket socket = socketRef.get();
            if (socket == null) return;

            int length = -1;
            // Each read result, up to 4096 bytes, is handled as one message.
            byte[] b = new byte[4096];
            InputStream inputStream;
            try {
                inputStream = socket.getInputStream();
                while (socket != null && !socket.isClosed()
                        && !socket.isInputShutdown() && running) {
                    length = inputStream.read(b);
                    // -1 is end of stream: the thread ends here without closing the socket itself.
                    if (length == -1) return;
                    if (length > 0) {
                        String msg = new String(Arrays.copyOf(b, length)).trim();
                        Log.e("tcp", msg);
                        if (msg.startsWith("*01")) {
                            continue;
                        }
                        // Every frame except "*01" ones is answered with a "*03" frame of shop id
                        // and phone before it is parsed, even one that then proves too short.
                        String message = "*03," + AccountPrefs.getShopId() + ","
                                + AccountPrefs.getPhone() + "#";
                        sendMessage(message);
                        String[] contents = msg.split(",");
                        // Fewer than four comma fields skips only this message.
                        if (contents.length < 4) continue;
                        String carnum = contents[3];
                        //提醒保险日期到期
                        int baoxianday = 0;
                        // With exactly six fields the last one holds the day count:
                        // "a,b,c,X1,e,15#" gives carnum "X1" and baoxianday 15. A non-numeric
                        // value leaves baoxianday at 0.
                        if (contents.length == 6) {
                            try {
                                baoxianday = Integer.valueOf(contents[5]
                                        .replace("#", ""));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only a plate that differs from the stored last plate updates the count,
                        // broadcasts and speaks, so repeated frames for the same plate are
                        // answered but otherwise ignored.
                        String lastCarnum = AccountPrefs.getLastCarnum();
                        if (!lastCarnum.equals(carnum)) {
                            AccountPrefs.setLastCarnum(carnum);
                            //接车计数
                            AccountPrefs.setJcCount(AccountPrefs.getJcCount() + 1);
                            Intent intent = new Intent("message_ACTION");
                            intent.putExtra("message", msg);
                            // Receivers listen for "message_ACTION" and get the whole trimmed
                            // frame in the "message" extra.
                            broadcastManager.sendBroadcast(intent);
                            if (tts != null) {
                                // The day count is spoken only from 1 up to getNxDay() inclusive:
                                // with getNxDay() at 30, a count of 15 uses the longer phrase,
                                // while 0 (missing or unparsable) or 45 uses the short one.
                                if (baoxianday <= AccountPrefs.getNxDay() && baoxianday > 0) {
                                    tts.speak("车辆进场，保险还有" + baoxianday + "天到期", TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    tts.speak("车辆进场", TextToSpeech.QUEUE_FLUSH, null);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Android forbids network calls on the main thread, so connect runs here.
     */
    class ConnectThread extends Thread {
        @Override
        public void run() {
            super.run();
            connect();
        }
    }

    @Override
    public void onInit(int status) {
        // When status is not SUCCESS, no language is set; otherwise Chinese is tried first and US
        // English is used when Chinese data is missing or unsupported.
        if (status == TextToSpeech.SUCCESS) {
            // 设置使用中文朗读
            int result = tts.setLanguage(Locale.CHINESE);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // 不支持中文时改用美式英语
                result = tts.setLanguage(Locale.US);
            }
        }
    }
}
