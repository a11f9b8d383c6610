/*
 * Runs one of several unrelated actions chosen by kind, casting target and argument to the types
 * that kind expects. Kind 0 writes a text packet into the shared PacketBuilder buffer and hands it
 * to the remote manager, while the other kinds update the device list, the chat screen or a toast.
 * A kind with no case does nothing, and a target or argument of the wrong type fails with
 * ClassCastException. Android requires the view and toast cases to run on the UI thread.
 */
package remote.pairing;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;
import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatMessage;

import app.callbacks2.MultiCallback;
import app.items.StringItem;
import app.packet.PacketBuilder;
import packets.PacketFinisher;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;
import app.remote2.ChatFragment;
import app.stream.WorkerThread;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class DispatchTask implements Runnable {
    public final int kind;

    public final Object target;

    public Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
            switch (this.kind) {
                case 0 -> {
                    AndroidTvRemote manager = (AndroidTvRemote) target;
                    Socket socket = manager.socket;
                    // Reports and returns before touching the shared buffer, so nothing is locked
                    // or written when there is no connected socket.
                    if (socket == null || !socket.isConnected()) {
                        manager.onNotConnected();
                        return;
                    }
                    Objects.requireNonNull(manager.packetBuilder);
                    ReentrantLock lock = PacketBuilder.lock;
                    // A thread that already holds the builder lock gives up one hold and fails, so
                    // a second packet can't be started on the same thread while another is still
                    // being built in the shared buffer.
                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();
                        throw new RuntimeException("Thread " + Thread.currentThread() + " already building packet");
                    }
                    lock.lock();
                    ByteBuffer buffer = PacketBuilder.buffer;
                    // Clears the shared buffer, then writes four header bytes: 1, 18 and a
                    // two-byte zero.
                    buffer.clear();
                    buffer.put((byte) 1);
                    buffer.put((byte) 18);
                    buffer.putShort((short) 0);
                    ByteBuffer body = PacketBuilder.buffer;
                    body.put((byte) 3);
                    String text = (String) this.argument;
                    // A non-null text is written as a 0 flag, a four-byte length and its bytes in
                    // the platform default charset; for ab that is 0, then 0 0 0 2, then the two
                    // letter bytes. A null text is written as a lone 1 flag.
                    if (text != null) {
                        byte[] bytes = text.getBytes();
                        body.put((byte) 0);
                        body.putInt(bytes.length);
                        body.put(bytes);
                    } else {
                        body.put((byte) 1);
                    }
                    // A four-byte zero closes the body before PacketFinisher turns the buffer into
                    // the packet that is sent.
                    body.putInt(0);
                    manager.sendPacket(PacketFinisher.createPacket());
                }
                case 14 -> {
                    DeviceActivity activity = (DeviceActivity) this.target;
                    // The entry is removed before the adapter is notified, so the list redraws
                    // without it and the empty state is checked against the shortened list.
                    activity.devices.remove((StringItem) this.argument);
                    activity.adapter.notifyDataSetChanged();
                    activity.updateEmptyState();
                }
                case 16 -> {
                    // Hides the loading indicator, adds the message at the start of the list and
                    // scrolls to position 0, where that message now sits.
                    WorkerThread worker = (WorkerThread) this.target;
                    ((ChatFragment) ((MultiCallback) worker.target).delegate).loadingLayout.setVisibility(View.GONE);
                    MultiCallback callback = (MultiCallback) worker.target;
                    ((ChatFragment) callback.delegate).adapter.addToStart((ChatMessage) this.argument, true);
                    ((ChatFragment) callback.delegate).messagesList.scrollToPosition(0);
                }
                case 17 -> {
                    if (((List) this.argument).size() > 0) {
                        ChatFragment chat = (ChatFragment) ((WorkerThread) this.target).target;
                        // ready acts as a one-shot flag: the first non-empty list clears it and
                        // hides the empty layout, and later lists change nothing.
                        if (chat.ready) {
                            chat.ready = false;
                            chat.emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }
                // appends one stored message after those shown
                case 18 -> ((ChatFragment) ((WorkerThread) this.target).target).adapter.addToEnd(Arrays.asList((ChatMessage) this.argument), false);
                case 19 -> {
                    // The previous toast kept in the static ChatFragment.toast is cancelled first,
                    // so new text replaces it at once instead of queueing behind it; the new toast
                    // is stored for the next call.
                    Toast currentToast = ChatFragment.toast;
                    if (currentToast != null) {
                        currentToast.cancel();
                    }
                    String text = (String) this.argument;
                    (ChatFragment.toast = Toast.makeText((Activity) this.target, text, Toast.LENGTH_SHORT)).show();
                }
            }
    }
}
