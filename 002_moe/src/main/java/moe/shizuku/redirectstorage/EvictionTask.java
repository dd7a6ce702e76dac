/*
 * Runs one cleanup pass over a connection pool and returns how many nanoseconds to wait before the
 * next pass. The pass counts in-use and idle connections, finds the connection idle the longest,
 * and then either closes it or works out the wait.
 */
package moe.shizuku.redirectstorage;

public final class EvictionTask extends QueueTask {
   public final ConnectionCache pool;

   public EvictionTask(ConnectionCache pool, String name) {
      super(name, true);
      this.pool = pool;
   }

   @Override
   public final long runTask() {
      ConnectionCache pool = this.pool;
      long now = System.nanoTime();
      int idleCount = 0;
      long longestIdle = Long.MIN_VALUE;
      PooledConnection longestIdleConnection = null;
      int inUseCount = 0;

      for (PooledConnection connection : pool.connections) {
         synchronized (connection) {
            // A connection that still has allocations after pruning counts as in use; the rest are
            // idle and compete for the longest idle time.
            if (pool.pruneAndGetAllocationCount(connection, now) > 0) {
               ++inUseCount;
            } else {
               ++idleCount;
               long idleDuration = now - connection.idleAtNanos;
               if (idleDuration > longestIdle) {
                  UnitInstance unit = UnitInstance.INSTANCE;
                  longestIdleConnection = connection;
                  longestIdle = idleDuration;
               } else {
                  UnitInstance unit = UnitInstance.INSTANCE;
               }
            }
         }
      }

      long delay = pool.keepAliveDurationNanos;
      // Nothing is closed while the longest idle time is below the keep-alive and the idle count
      // is within the limit. Example: a keep-alive of 300 s and a longest idle of 120 s give a
      // wait of 180 s. An empty pool gives -1, and a pool with only in-use connections waits the
      // full keep-alive.
      if (longestIdle < delay && idleCount <= pool.maxIdleConnections) {
         if (idleCount > 0) {
            delay -= longestIdle;
         } else if (inUseCount <= 0) {
            delay = -1L;
         }
      } else {
         evict: {
            synchronized (longestIdleConnection) {
               if (!longestIdleConnection.allocations.isEmpty()) {
                  break evict;
               }

               // another thread touched the connection since it was measured
               if (longestIdleConnection.idleAtNanos + longestIdle != now) {
                  break evict;
               }

               longestIdleConnection.noNewExchanges = true;
               pool.connections.remove(longestIdleConnection);
            }

            // The socket is closed outside the connection's lock, and an empty pool then triggers
            // the cleanup queue.
            CloseUtils.closeQuietly(longestIdleConnection.socket);
            if (pool.connections.isEmpty()) {
               pool.cleanupQueue.trigger();
            }
         }

         // The result is 0 whether or not the connection was actually closed.
         delay = 0L;
      }

      return delay;
   }
}
