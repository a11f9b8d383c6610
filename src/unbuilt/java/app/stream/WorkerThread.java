package app.stream;

import server.SocketServerState;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import app.callbacks2.MultiCallback;

import app.cast.FragmentClickListener;

import app.holder.ChatDao;
import app.holder.ChatRecord;

import app.remote2.ChatFragment;

import app.support.UserType;

import chat.ChatApi;
import chat.ChatMessage;

import constants.DnsState;

import sender.KeySenderThread;

import database.DatabaseHandle;
import database.RawQuery;

import remote.pairing.DispatchTask;

import service.ServiceRecord;

import tasks.ListRefreshTask;

import dns.DnsResponder;
import dns.ResponderState;
import dns.ResponderStateHolder;
import dns.ServiceImpl;
import dns.ServiceStateHolder;

import java.net.ServerSocket;
import java.net.Socket;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one of five jobs chosen by mode, and target must have the type that job casts it to, or run
 * throws ClassCastException.
 */
public final class WorkerThread extends Thread {
    public final int mode;
    public final Object target;

    /**
     * This constructor leaves the default thread name. The one below fixes mode to 1 and sets a
     * name.
     */
    public WorkerThread(Object obj, int mode) {
        super();
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = 0;
        switch (mode) {
            case 0:
                // Accepts clients until interrupted
                while (!isInterrupted()) {
                    try {
                        // The interrupt flag is only checked between accepts. An IOException is
                        // logged and the loop keeps going.
                        Socket accept =
                                ((ServerSocket) ((SocketServerState) target).serverSocket).accept();
                        SocketServerState socketServerState = (SocketServerState) target;
                        ClientThread clientThread = new ClientThread(socketServerState, accept);
                        // The client is added to the list before its thread starts, so it is
                        // already listed when it begins running.
                        synchronized ((CopyOnWriteArrayList) ((SocketServerState) target).clients) {
                            ((CopyOnWriteArrayList) ((SocketServerState) target).clients).add(clientThread);
                        }
                        clientThread.start();
                    } catch (IOException e) {
                        Log.e("Test", "failed to accept socket", e);
                    }
                }
                return;
            case 1:
                // Resets the responder and, if possible, probes and registers the services again
                DnsResponder dnsResponder = (DnsResponder) target;
                String name = ((DnsResponder) target).name;
                DnsResponder.logger.debug(name, "{}.recover() Cleanning up");
                DnsResponder.logger.log("RECOVERING");
                dnsResponder.purgeTimer();
                // The copy is taken before unregisterAllServices so the same services can be
                // restarted after cleanup.
                ArrayList<ServiceRecord> list =
                        new ArrayList<ServiceRecord>(
                                ((DnsResponder) target).services.values());
                ((DnsResponder) target).unregisterAllServices();
                ((DnsResponder) target).cancelRenewals();
                // The state holder is cancelled only when a task is present.
                if (((DnsResponder) target).state.task != null) {
                    ((DnsResponder) target)
                            .state
                            .stateHolder
                            .cancel();
                }
                ((DnsResponder) target).purgeStateTimer();
                ((DnsResponder) target).cancelCheck();
                ((DnsResponder) target).pending.clear();
                DnsResponder.logger.debug(name, "{}.recover() All is clean");
                // Services are re-probed only if the responder reports isAnnounced. Otherwise it
                // stays down after cleanup.
                if (((DnsResponder) target).isAnnounced()) {
                    Iterator<ServiceRecord> it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ServiceStateHolder serviceState = ((ServiceImpl) it.next()).state;
                        // Each service goes back to PROBING_1 with no task, under its own lock, so
                        // probing starts over.
                        serviceState.lock();
                        try {
                            serviceState.setState(DnsState.PROBING_1);
                            serviceState.setTask(null);
                        } finally {
                            serviceState.unlock();
                        }
                    }
                    ResponderState responderState = ((DnsResponder) target).state;
                    ResponderStateHolder stateHolder = responderState.stateHolder;
                    stateHolder.lock();
                    try {
                        stateHolder.setState(DnsState.PROBING_1);
                        stateHolder.setTask(null);
                    } finally {
                        stateHolder.unlock();
                    }
                    // A failure here is logged and not rethrown, and the "back" message is still
                    // logged after it.
                    try {
                        ((DnsResponder) target)
                                .startProbing(responderState);
                        ((DnsResponder) target)
                                .startServices(list);
                    } catch (Exception e) {
                        DnsResponder.logger.error(name + ".recover() Start services exception ", e);
                    }
                    DnsResponder.logger.info(name, "{}.recover() We are back!");
                    return;
                }
                DnsResponder.logger.info(name, "{}.recover() Could not recover we are Down!");
                return;
            case 2:
                // Sends the conversation and shows the reply
                try {
                    // The whole item list is sent and this call blocks, so it runs off the UI
                    // thread. An IOException shows an error string on the UI thread instead.
                    String sendMessage =
                            ChatApi.getInstance().sendMessage(((ChatFragment) ((MultiCallback) target).delegate).items);
                    ChatMessage chatMessage = new ChatMessage(sendMessage, 2);
                    ChatFragment chatFragment = (ChatFragment) ((MultiCallback) target).delegate;
                    // The hint is hidden only once, on the first reply after ready was set.
                    if (chatFragment.ready) {
                        chatFragment.ready = false;
                        chatFragment.hint.setVisibility(View.GONE);
                    }
                    KeySenderThread sendConfigValue = new KeySenderThread(2, chatFragment, chatMessage);
                    sendConfigValue.start();
                    chatFragment.items.add(chatMessage);
                    chatFragment.getActivity().runOnUiThread(new DispatchTask(16, this, chatMessage));
                    return;
                } catch (IOException unused) {
                    Activity activity = ((ChatFragment) ((MultiCallback) target).delegate).getActivity();
                    activity.runOnUiThread(new DispatchTask(19, activity,
                            ((ChatFragment) ((MultiCallback) target).delegate).getString(2131886109)));
                    return;
                }
            case 3:
                // Clears the stored chat history
                ((ChatFragment) ((FragmentClickListener) target).fragment).database.clearAll();
                ((ChatFragment) ((FragmentClickListener) target).fragment).items = new ArrayList<>();
                return;
            default:
                // Loads the stored messages and shows them
                ChatFragment chatFragment2 = (ChatFragment) target;
                ChatDao chatDao = chatFragment2.database.chatDao();
                // Newest messages first.
                RawQuery rawQuery = RawQuery.acquire(0, "Select * from message ORDER BY createdAt DESC");
                DatabaseHandle db = (DatabaseHandle) chatDao.db;
                // The database must be ready before it is queried.
                db.ensureReady();
                Cursor query = db.query(rawQuery, null);
                ArrayList arrayList;
                try {
                    int columnIndexOrThrow = com.bumptech.glide.c_2.k(query, "id");
                    int columnIndexOrThrow2 = com.bumptech.glide.c_2.k(query, "text");
                    int columnIndexOrThrow3 = com.bumptech.glide.c_2.k(query, "createdAt");
                    int columnIndexOrThrow4 = com.bumptech.glide.c_2.k(query, "user");
                    arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                        String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        long j = query.getLong(columnIndexOrThrow3);
                        String string3 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        ChatRecord chatEntity = new ChatRecord();
                        chatEntity.id = string;
                        chatEntity.text = string2;
                        chatEntity.createdAt = j;
                        chatEntity.user = string3;
                        arrayList.add(chatEntity);
                    }
                } finally {
                    // The cursor is closed and the query released even if reading a row throws.
                    query.close();
                    rawQuery.release();
                }
                // The raw records go to the UI first. Each one is then converted and posted
                // separately.
                chatFragment2.getActivity().runOnUiThread(new DispatchTask(17, this, arrayList));
                while (i < arrayList.size()) {
                    ChatRecord chatEntity2 = (ChatRecord) arrayList.get(i);
                    ChatMessage chatMessage2 = new ChatMessage();
                    chatMessage2.id = chatEntity2.id;
                    chatMessage2.text = chatEntity2.text;
                    String str = chatEntity2.user;
                    if (str != null) {
                        int i2;
                        // The user column must be "USER" (1) or "ASSISTANT" (2). Any other value
                        // throws, and so does null. Either way run stops partway through, and the
                        // final refresh is never posted.
                        if (str.equals("USER")) {
                            i2 = 1;
                        } else if (str.equals("ASSISTANT")) {
                            i2 = 2;
                        } else {
                            throw new IllegalArgumentException("No enum constant com.gartavio.universal.remote.control.ai.utils.chatapi.UserType." + str);
                        }
                        chatMessage2.userType = new UserType(i2);
                        Calendar instance = Calendar.getInstance();
                        // createdAt is in epoch milliseconds.
                        instance.setTimeInMillis(chatEntity2.createdAt);
                        chatMessage2.date = instance.getTime();
                        chatFragment2.getActivity().runOnUiThread(new DispatchTask(18, this, chatMessage2));
                        i++;
                    } else {
                        throw new NullPointerException("Name is null");
                    }
                }
                // The refresh is posted only after every message has been posted.
                chatFragment2.getActivity().runOnUiThread(new ListRefreshTask(this,1));
                return;
        }
    }

    public WorkerThread(DnsResponder responder, String name) {
        super(name);
        this.mode = 1;
        this.target = responder;
    }
}
