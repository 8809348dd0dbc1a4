/*
 * Implements Lock by forwarding every call unchanged to the lock that delegate returns.
 */
package unnamed;

import com.google.common.util.concurrent.ElementTypesAreNonnullByDefault;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

@ElementTypesAreNonnullByDefault
public abstract class ForwardingLock implements Lock {

   /**
    * Called anew for each operation, so it must return the same lock every time, or lock and
    * unlock could land on different locks.
    */
   public abstract Lock delegate();

   @Override
   public void lock() {
      this.delegate().lock();
   }

   @Override
   public void lockInterruptibly() throws InterruptedException {
      this.delegate().lockInterruptibly();
   }

   @Override
   public Condition newCondition() {
      return this.delegate().newCondition();
   }

   @Override
   public boolean tryLock() {
      return this.delegate().tryLock();
   }

   @Override
   public void unlock() {
      this.delegate().unlock();
   }

   @Override
   public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
      return this.delegate().tryLock(time, unit);
   }
}
