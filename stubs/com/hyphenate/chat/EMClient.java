// Stand-in for the Hyphenate chat SDK: the client of the chat service. This one runs the service
// in process: it signs in any non-empty user and password (sign-in is not rebuilt), keeps
// conversations, messages and groups in memory, and answers asynchronous calls on its own worker
// thread, as the SDK does.
// Connection listeners are not kept: the in-process service has no connection events for them.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    static final int ERROR_INVALID_USER = 1;
    static final int ERROR_ALREADY_LOGGED_IN = 2;
    static final int ERROR_NOT_LOGGED_IN = 3;
    static final int ERROR_FILE_NOT_FOUND = 4;
    static final int ERROR_GROUP_NOT_FOUND = 5;
    static final int ERROR_GROUP_PERMISSION = 6;

    private static final EMClient instance = new EMClient();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EMClient-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatManager chatManager = new EMChatManager(this);
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    void runAsync(Runnable task) {
        worker.execute(task);
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /**
     * The signed-in user id, or null when nobody is signed in.
     */
    public String getCurrentUser() {
        return currentUser;
    }

    public void login(final String user, final String password, final EMCallBack callBack) {
        runAsync(() -> {
            if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
                callBack.onError(ERROR_INVALID_USER, "invalid user or password");
            } else if (currentUser != null) {
                callBack.onError(ERROR_ALREADY_LOGGED_IN, "already logged in as " + currentUser);
            } else {
                currentUser = user;
                callBack.onSuccess();
            }
        });
    }

    public void logout(boolean unbindToken, final EMCallBack callBack) {
        runAsync(() -> {
            if (currentUser == null) {
                callBack.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            } else {
                currentUser = null;
                callBack.onSuccess();
            }
        });
    }

    public void addConnectionListener(EMConnectionListener listener) {
    }
}
