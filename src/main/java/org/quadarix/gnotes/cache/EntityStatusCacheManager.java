/*
 * A process-wide, thread-safe cache holding one unsynced flag per account id.
 */
package org.quadarix.gnotes.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class EntityStatusCacheManager {
  private static final EntityStatusCacheManager INSTANCE = new EntityStatusCacheManager();
  private final Map<Long, Boolean> unsyncedFolders = new ConcurrentHashMap<Long, Boolean>();

  public static EntityStatusCacheManager getInstance() {
    return INSTANCE;
  }

  /**
   * null means unknown, either never cached or invalidated, and is distinct from false.
   */
  public Boolean get(long accountId) {
    return unsyncedFolders.get(accountId);
  }

  public void put(long accountId, boolean unsynced) {
    unsyncedFolders.put(accountId, unsynced);
  }

  public void invalidate(long accountId) {
    unsyncedFolders.remove(accountId);
  }
}
