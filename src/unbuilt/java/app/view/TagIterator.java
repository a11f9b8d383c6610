/*
 * Shares one set of fields among three unrelated uses, each reading collection as a different
 * type. getShortAt treats it as a ByteBuffer, the iteration methods as an EntryTable, and findTag
 * and putTag as a Class. Iteration walks EntryTable slots and skips those whose presence value is
 * negative. remove checks modCount against the table before deleting the entry at key. findTag and
 * putTag use key as an API level: at or above it they defer to the subclass's abstract hooks, and
 * below it they keep the value as a view tag under the id in index.
 */
package app.view;

import compat.AccessibilityDelegateWrapper;
import compat.DelegateBridge;
import compat.ViewAccessibility;

import menu.MenuItemList;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class TagIterator {
   
   public int index;
   public Object collection;
   public int key;

   public int modCount;

   /**
    * The shared MenuItemList.instance is created only if it is still null; otherwise it is left as
    * it is.
    */
   public TagIterator() {
      if (MenuItemList.instance == null) {
          MenuItemList.instance = new MenuItemList(21);
      }

   }

   public int getShortAt(int i) {
      // Reads the short at byte key + i when i is below modCount. For example, key 4 and i 2 read
      // bytes 6 and 7. Any i at or past modCount yields 0.
      return i < this.modCount ? (int) ((ByteBuffer) this.collection).getShort(this.key + i) : 0;
   }

   public void checkForComodification() {
      if (((EntryTable) this.collection).modCount != this.modCount) {
         throw new ConcurrentModificationException();
      }
   }

   public Object findTag(View v) {
      if (Build.VERSION.SDK_INT >= this.key) {
         return this.readTagInternal(v);
      } else {
          Object next;
          next = v.getTag(this.index);
          // The stored tag is returned only when it is an instance of the Class held in
          // collection; otherwise the result is null.
          if (((Class) this.collection).isInstance(next)) {
              return next;
          } else {
              return null;
          }
      }
   }

   public void advanceToValid() {
      while (this.index < ((EntryTable) this.collection).length
              && ((EntryTable) this.collection).presence[this.index] < 0) {
         this.index++;
      }
   }

   public void putTag(View v, Object t) {
       if (Build.VERSION.SDK_INT >= this.key) {
         this.writeTagInternal(v, t);
      } else if (!this.isTagEqual(this.findTag(v), t)) {
          // Before the tag is set, the view gets a wrapper delegate. A DelegateBridge's existing
          // wrapper is reused, a plain delegate is wrapped, and a view with no delegate gets an
          // empty wrapper.
          View.AccessibilityDelegate d = ViewAccessibility.getDelegate(v);
          AccessibilityDelegateWrapper wrapper;
          if (d == null) {
              wrapper = null;
          } else if (d instanceof DelegateBridge) {
              wrapper = ((DelegateBridge) d).compat;
          } else {
              wrapper = new AccessibilityDelegateWrapper(d);
          }
         ViewAccessibility.setDelegate(v, wrapper == null ? new AccessibilityDelegateWrapper() : wrapper);
         v.setTag(this.index, t);
         ViewAccessibility.notifyChanged(this.modCount, v);
      }
   }

   public boolean hasNext() {
      return this.index < ((EntryTable) this.collection).length;
   }

   public void remove() {
      this.checkForComodification();
      // A key of -1 means there is no current element. Resetting key after removal makes a second
      // remove without next() fail, and copying the table's modCount keeps this iterator's own
      // removal from failing the next comodification check.
      if (this.key == -1) {
          throw new IllegalStateException("Call next() before removing element from the iterator.".toString());
      } else {
          EntryTable table = (EntryTable) this.collection;
          table.checkMutable();
          table.removeEntryAt(this.key);
          this.key = -1;
          this.modCount = table.modCount;
      }
   }

   public abstract boolean isTagEqual(Object first, Object second);

   public abstract Object readTagInternal(View view);

   public abstract void writeTagInternal(View view, Object value);

   public TagIterator(int i) {}
}
