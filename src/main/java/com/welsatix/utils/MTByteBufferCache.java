/*
 * Pools ByteBuffers for reuse. alloc() hands out the first idle buffer, growing it if too small,
 * or else creates a new one, heap or direct per the current CacheType, in native byte order.
 * free() marks a buffer idle again by identity, clear() marks all idle, and release() drops
 * everything. Each pooled item carries its buffer, capacity and status, and every method that
 * scans the list except release() holds the cache's lock.
 */
package com.welsatix.utils;

import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MTByteBufferCache
{
  private static final String TAG = "MTByteBufferCache";

  /**
   * 1<<31 is Integer.MIN_VALUE, so subtracting 1 wraps to Integer.MAX_VALUE, the default when no
   * positive maxcount is given.
   */
  private int mCacheMaxSize = ((1<<31) - 1);
  private List<byteBufferItem> byteBufferList;
  public  enum CacheType {
    NORMAL,
    DIRECT
  }
  private CacheType cacheType = CacheType.NORMAL;

  private enum BufferStatus{//创建缓存 byte的内部状态
    IVALID,
    USEING,
    UNUSED
  }
  /**
   * Reads the enclosing cache's cacheType each time it allocates, so a later setCacheType only
   * affects new or regrown buffers.
   */
  private class byteBufferItem {
    public ByteBuffer data = null;
    public int dataLenth = 0;
    public BufferStatus status = BufferStatus.IVALID;
    public int index = 0;

    public byteBufferItem( int size ) {
      if (CacheType.NORMAL==cacheType)
        data = ByteBuffer.allocate(size);
      else
        data = ByteBuffer.allocateDirect(size);
      if (data == null) {
      }
      data.order(ByteOrder.nativeOrder());
      ((Buffer) data).position(0);
      dataLenth = size;
      status = BufferStatus.USEING;
    }

    public int alloc(int size) throws IOException {
      if (CacheType.NORMAL==cacheType)
        data = ByteBuffer.allocate(size);
      else
        data = ByteBuffer.allocateDirect(size);
      if (data == null) {
      }
      data.order(ByteOrder.nativeOrder());
      ((Buffer) data).position(0);
      dataLenth = size;
      status = BufferStatus.USEING;

      return dataLenth;
    }
    /**
     * Drops the buffer reference and marks the item IVALID; alloc() calls this only right before
     * reallocating.
     */
    public void free() {
      data = null;
      dataLenth = 0;
      status = BufferStatus.IVALID;
    }
    public ByteBuffer data() {return data;}
    public int lenth() { return dataLenth; }
    public BufferStatus status() {return status;}
  };
  public MTByteBufferCache(CacheType type, int maxcount) {
    setCacheType(type);

    if (maxcount>0)
      mCacheMaxSize = maxcount;
    byteBufferList = new ArrayList<>();
  }

  public ByteBuffer alloc(int length) throws IOException {
    //Notes: DIRECT 类型时申请的是直接内存缓冲区,无法取得其内部数组
    synchronized (this) {
      // After release() the list is null, so alloc returns null instead of allocating.
      if (byteBufferList == null)
        return null;

      byteBufferItem allcoItem = null;
      for (int i = 0; i < byteBufferList.size(); i++) {
        byteBufferItem item = byteBufferList.get(i);
        if (item == null)
          continue;
        if (BufferStatus.UNUSED == item.status)//空闲的
        {
          // A too-small idle buffer is replaced at the requested size; a larger one is returned at
          // its old capacity with position 0 and limit at capacity.
          if (item.lenth() < length) {
            item.free();

            item.alloc(length);
            Log.i(TAG,"alloc: reallc length:"+length);
          }
          ((Buffer) item.data).clear();
          item.status = BufferStatus.USEING;

          allcoItem = item;
          Log.i(TAG,"alloc: USE : size:"+byteBufferList.size() + " index,"+allcoItem.index);

          break;
        }
      }
      // Reached when no idle item exists; a new item is added only while the list size is at most
      // mCacheMaxSize, otherwise null is returned.
      if ((allcoItem == null) && (byteBufferList.size() <= mCacheMaxSize)) {
        allcoItem = new byteBufferItem(length);
        byteBufferList.add(allcoItem);

        // index is the 1-based list position, used only in log messages.
        allcoItem.index = byteBufferList.size();
        Log.i(TAG,"alloc new: index=size:" + allcoItem.index);
      }

      return (allcoItem != null) ? allcoItem.data : null;
    }
  }

  //Notes: DIRECT 类型的缓冲区没有内部数组
  public ByteBuffer getByteBufferFrom(byte[] data){
    synchronized (this) {
      ByteBuffer tmpbuff = null;
      for (int i = 0; i < byteBufferList.size(); i++) {
        byteBufferItem item = byteBufferList.get(i);
        // Matches by identity of the backing array; items freed to IVALID have no buffer and are
        // skipped.
        if ((item.data != null) && (data == item.data.array())) {
          tmpbuff = item.data;
          break;
        }
      }
      return tmpbuff;
    }
  }
  public int free(ByteBuffer data) {
    synchronized (this) {
      for (int i = 0; i < byteBufferList.size(); i++) {
        byteBufferItem item = byteBufferList.get(i);
        // Matched by reference, not content; an unknown buffer is ignored and 0 is still returned.
        if (data == item.data) {
          item.status = BufferStatus.UNUSED;
          Log.i(TAG,"alloc: UNUSED : size:"+byteBufferList.size() + " index,"+item.index);
          break;
        }
      }
      return 0;
    }
  }

  public void clear() {
    synchronized (this) {
      for (int i = 0; i < byteBufferList.size(); i++) {
        byteBufferItem item = byteBufferList.get(i);
        // Buffers stay allocated, so later alloc() calls reuse them.
        item.status = BufferStatus.UNUSED;
      }
    }
  }

  public void release() {
    // Drops every buffer reference and then the list itself, so later alloc() calls return null.
    for (int i = 0; i < byteBufferList.size(); i++) {
      byteBufferItem item = byteBufferList.get(i);
      item.data = null;
    }
    byteBufferList.clear();
    byteBufferList = null;
  }

  public CacheType getCacheType() {
    return cacheType;
  }
  public void setCacheType(CacheType cacheType) {
    this.cacheType = cacheType;
  }

  public int getCacheSize() {
    return mCacheMaxSize;
  }
}
