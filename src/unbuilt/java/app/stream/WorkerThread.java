/*
 * Runs a background job chosen by mode. Mode 0 accepts sockets in a loop, wraps each one in a
 * ClientThread and adds it to the server's shared client list. Mode 1 tears down a DnsResponder's
 * timers, services, renewals and pending work. Then, if the responder reports isAnnounced, it
 * resets every service and the responder itself to PROBING_1 and restarts probing and services.
 * Any other mode makes run return at once.
 */
package app.stream;

import server.SocketServerState;

import android.util.Log;

import constants.DnsState;

import service.ServiceRecord;

import dns.DnsResponder;
import dns.ResponderState;
import dns.ResponderStateHolder;
import dns.ServiceImpl;
import dns.ServiceStateHolder;

import java.net.ServerSocket;
import java.net.Socket;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one of five jobs chosen by mode, and target must have the type that job casts it to, or run
 * throws ClassCastException.
 */
public final class WorkerThread extends Thread {
    /**
     * Only 0 and 1 have branches in run, so any other value leaves the thread with no work.
     */
    public final int mode;
    /**
     * Cast again at each use: to SocketServerState in mode 0 and to DnsResponder in mode 1.
     */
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
                        // Each accepted socket is handed to its own ClientThread together with the
                        // shared server state.
                        ClientThread clientThread = new ClientThread(socketServerState, accept);
                        // The client is added to the list before its thread starts, so it is
                        // already listed when it begins running.
                        synchronized ((CopyOnWriteArrayList) ((SocketServerState) target).clients) {
                            ((CopyOnWriteArrayList) ((SocketServerState) target).clients).add(clientThread);
                        }
                        // Start is called after the synchronized block, outside the lock on the
                        // client list.
                        clientThread.start();
                    } catch (IOException e) {
                        Log.e("Test", "failed to accept socket", e);
                    }
                }
                // Leaving the loop ends the thread, and no cleanup of the server socket or the
                // clients happens here.
                return;
            case 1:
                // Resets the responder and, if possible, probes and registers the services again
                DnsResponder dnsResponder = (DnsResponder) target;
                // The name fills the "{}" placeholder in the debug and info messages and is
                // concatenated into the error message.
                String name = ((DnsResponder) target).name;
                DnsResponder.logger.debug(name, "{}.recover() Cleanning up");
                DnsResponder.logger.log("RECOVERING");
                // Cleanup runs in a fixed order before the isAnnounced test: timer purge, service
                // unregistration, renewal cancel, optional state-holder cancel, state-timer purge,
                // check cancel, then clearing pending.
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
                    // Iterates the copy taken before unregistering, not the now-emptied services
                    // map.
                    Iterator<ServiceRecord> it = list.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        // Each entry is cast to ServiceImpl, so a ServiceRecord of another type
                        // throws ClassCastException and stops the recovery.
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
                    // This same responderState is later passed to startProbing, so the reset below
                    // applies to the object that probing uses.
                    ResponderState responderState = ((DnsResponder) target).state;
                    ResponderStateHolder stateHolder = responderState.stateHolder;
                    stateHolder.lock();
                    try {
                        // The responder is reset only after every service, so all of them are in
                        // PROBING_1 with no task before startProbing runs.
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
                    // Success and failure of the restart both end here after the info log, and
                    // nothing is reported back to the caller.
                    return;
                }
                DnsResponder.logger.info(name, "{}.recover() Could not recover we are Down!");
                // With isAnnounced false, the services stay unregistered and the responder keeps
                // its cleaned-up state.
                return;
        }
    }

    /**
     * Builds the mode 1 recovery worker with a given thread name. The responder must be set up
     * before start, since run reads its services, state and timers.
     */
    public WorkerThread(DnsResponder responder, String name) {
        super(name);
        this.mode = 1;
        this.target = responder;
    }
}
