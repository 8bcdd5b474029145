/*
 * Buffers ECG samples for three leads in per-lead FIFO queues and hands them out in fixed-length,
 * sequence-aligned blocks. Each add method decodes a frame into 2-byte samples, each tagged with
 * one sequence number. It uses that lead's counter to pad gaps, reset on reversal, or jump past
 * very large gaps. The getters read the queue heads and counters to decide whether sampleLen
 * consecutive sequences are available, then drain them. All access to the queues and counters is
 * synchronized on the single shared instance.
 */
package com.nortevex.ecgtoc.manager.ecg.common.longframe;

import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.lib.util.LogUtils;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

public class EcgCacheDataShortLong {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile EcgCacheDataShortLong instance;
    private static final String TAG = "EcgCacheData";
    private LinkedBlockingQueue<EcgFrameData> miiQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<EcgFrameData> mv1Queue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<EcgFrameData> mv5Queue = new LinkedBlockingQueue<>();

    /**
     * Next sequence number expected on each lead; it advances by one per stored sample, and -1
     * means no frame has arrived since construction or the last resetData.
     */
    private int miiSeq = -1;
    private int mv1Seq = -1;
    private int mv5Seq = -1;

    public static EcgCacheDataShortLong getInstance() {
        if (instance == null) {
            synchronized (EcgCacheDataShortLong.class) {
                if (instance == null) {
                    instance = new EcgCacheDataShortLong();
                }
            }
        }
        return instance;
    }

    /**
     * Decodes value from startIndex as 2-byte samples, so seq is checked against a counter that
     * counts samples, not frames. Example: counter 105, frame seq 108 with 4 bytes fills 105..107
     * with 32768, then stores 108 and 109, leaving the counter at 110.
     */
    public synchronized void addMiiData(int seq, boolean isLose, int startIndex, byte[] value) {
        int point;

        int byteLen = value.length - startIndex;
        // An odd byte count cannot be split into samples, so all three leads are cleared, not just
        // this one, and the frame is dropped.
        if(byteLen % 2 != 0){
            resetData();
            LogUtils.d(TAG, "addMiiData：重置数据");
            return;
        }
        int pointLen = byteLen/2;
        if (miiSeq == -1) {
            miiSeq = seq;
            LogUtils.d(TAG, "addMiiData：初始化序号" + miiSeq + " " + pointLen);
        }

        int diffSeq = seq - miiSeq;

        // The counter is set to seq first, but resetData then puts every counter back to -1, so
        // the next frame on each lead starts fresh; this frame is discarded.
        if (diffSeq < 0) {//少数发生序号倒序问题，数据某一段数据需要重新记录
            miiQueue.clear();
            miiSeq = seq;

            resetData();
            LogUtils.d(TAG, "addMiiData：序号倒序" + miiSeq + " " + seq);
            return;
        } else if (diffSeq > 0) {
            LogUtils.d(TAG, "addMiiData：丢帧" + diffSeq + " " + miiSeq + " " + seq);
            // Gaps over 1000 samples are not padded: the queue is emptied and the counter jumps to
            // seq, so the stream restarts here.
            if(diffSeq > 1000){
                miiQueue.clear();
                miiSeq = seq;
                diffSeq = 0;
            }
            for (int i = 0; i < diffSeq; i++) {

                // Each missing sequence gets 32768, the same value written for lost samples,
                // keeping queue sequences contiguous for the getters.
                EcgFrameData ecgFrameData = new EcgFrameData(1, miiSeq++, 32768);//miiSeq ++
                miiQueue.offer(ecgFrameData);
            }
        }

        for (int i = 0; i < pointLen; i++) {
            // A frame flagged as lost still takes pointLen sequence numbers, but all its samples
            // become 32768.
            if (isLose) {
                point = 32768;
            } else {
                byte[] byteEgc = new byte[2];
                try {
                    byteEgc[0] = value[i * 2 + startIndex];
                    byteEgc[1] = value[i * 2 + 1 + startIndex];
                    point = CommonUtil.bytes2Short(byteEgc);
                } catch (Exception e) {
                    point = 0;
                    e.printStackTrace();
                }
            }
            EcgFrameData ecgFrameData = new EcgFrameData(1, miiSeq++, point);//miiSeq ++
            miiQueue.offer(ecgFrameData);
        }
    }

    /**
     * Same algorithm as addMiiData, applied to the mv1 queue and counter; an odd length or
     * reversed sequence here also clears the other two leads.
     */
    public synchronized void addMV1Data(int seq, boolean isLose, int startIndex, byte[] value) {
        int point;

        int byteLen = value.length - startIndex;
        if(byteLen % 2 != 0){
            resetData();
            LogUtils.d(TAG, "addMV1Data：重置数据");
            return;
        }
        int pointLen = byteLen/2;

        if (mv1Seq == -1) {
            mv1Seq = seq;
            LogUtils.d(TAG, "addMV1Data：初始化序号" + mv1Seq + " " + pointLen);
        }

        int diffSeq = seq - mv1Seq;

        if (diffSeq < 0) {//少数发生序号倒序问题
            mv1Queue.clear();
            mv1Seq = seq;

            resetData();
            LogUtils.d(TAG, "addMV1Data：序号倒序" + mv1Seq + " " + seq);
            return;
        } else if (diffSeq > 0) {
            LogUtils.d(TAG, "addMV1Data：丢帧" + diffSeq + " " + mv1Seq + " " + seq);
            if(diffSeq > 1000){
                mv1Queue.clear();
                mv1Seq = seq;
                diffSeq = 0;
            }
            for (int i = 0; i < diffSeq; i++) {
                EcgFrameData ecgFrameData = new EcgFrameData(1, mv1Seq++, 32768);//mv1Seq ++
                mv1Queue.offer(ecgFrameData);
            }
        }

        for (int i = 0; i < pointLen; i++) {
            if (isLose) {
                point = 32768;
            } else {
                byte[] byteEgc = new byte[2];
                try {
                    byteEgc[0] = value[i * 2 + startIndex];
                    byteEgc[1] = value[i * 2 + 1 + startIndex];
                    point = CommonUtil.bytes2Short(byteEgc);
                } catch (Exception e) {
                    point = 0;
                    e.printStackTrace();
                }
            }
            EcgFrameData ecgFrameData = new EcgFrameData(1, mv1Seq++, point);//mv1Seq ++
            mv1Queue.offer(ecgFrameData);
        }
    }

    /**
     * Same algorithm as addMiiData for the mv5 queue and counter, with the same cross-lead reset
     * on odd length or reversal.
     */
    public synchronized void addMV5Data(int seq, boolean isLose, int startIndex, byte[] value) {
        int point;

        int byteLen = value.length - startIndex;
        if(byteLen % 2 != 0){
            resetData();
            LogUtils.d(TAG, "addMV5Data：重置数据");
            return;
        }
        int pointLen = byteLen/2;
        if (mv5Seq == -1) {
            mv5Seq = seq;
            LogUtils.d(TAG, "addMV5Data：初始化序号" + mv5Seq + " " + pointLen);
        }

        int diffSeq = seq - mv5Seq;

        if (diffSeq < 0) {//少数发生序号倒序问题
            mv5Queue.clear();
            mv5Seq = seq;

            resetData();
            LogUtils.d(TAG, "addMV5Data：序号倒序" + mv5Seq + " " + seq);
            return;
        } else if (diffSeq > 0) {
            LogUtils.d(TAG, "addMV5Data：丢帧" + diffSeq + " " + mv5Seq + " " + seq);
            if(diffSeq > 1000){
                mv5Queue.clear();
                mv5Seq = seq;
                diffSeq = 0;
            }
            for (int i = 0; i < diffSeq; i++) {
                EcgFrameData ecgFrameData = new EcgFrameData(1, mv5Seq++, 32768);//mv5Seq ++
                mv5Queue.offer(ecgFrameData);
            }
        }

        for (int i = 0; i < pointLen; i++) {
            if (isLose) {
                point = 32768;
            } else {
                byte[] byteEgc = new byte[2];
                try {
                    byteEgc[0] = value[i * 2 + startIndex];
                    byteEgc[1] = value[i * 2 + 1 + startIndex];
                    point = CommonUtil.bytes2Short(byteEgc);
                } catch (Exception e) {
                    point = 0;
                    e.printStackTrace();
                }
            }
            EcgFrameData ecgFrameData = new EcgFrameData(1, mv5Seq++, point);//mv5Seq ++
            mv5Queue.offer(ecgFrameData);
        }
    }

    /**
     * Returns null until the mii samples cover sampleLen sequences; otherwise removes sampleLen
     * sequences starting at the oldest queued one.
     */
    public synchronized EcgFrameFilterData getSingleFilterData(int sampleLen) {
        EcgFrameFilterData ecgFrameFilterData = null;
        EcgFrameData miiCache = miiQueue.peek();
        if (miiCache != null) {
            int minSeq = miiCache.Seq;

            StringBuffer sequenceBuilder = new StringBuffer();

            // miiSeq minus the head sequence is the span of queued sequences. Example: head 100,
            // counter 110, sampleLen 8 gives 10 >= 8, and sequences 100..107 are removed.
            if (miiSeq - minSeq >= sampleLen) {
                ecgFrameFilterData = new EcgFrameFilterData();
                ecgFrameFilterData.sampleLen = sampleLen;
                ecgFrameFilterData.miiData = new int[ecgFrameFilterData.sampleLen];
                for (int i = 0; i < ecgFrameFilterData.sampleLen; i++) {
                    miiCache = miiQueue.peek();

                    int seq = minSeq + i;

                    // Only a head whose sequence equals the expected one is consumed; otherwise
                    // 32768 is written and the head is left for a later index.
                    if (miiCache != null && seq == miiCache.Seq) {
                        miiQueue.poll();
                        sequenceBuilder.append(seq + "-" + miiCache.EcgPoint + " ");
                        ecgFrameFilterData.miiData[i] = miiCache.EcgPoint;
                    } else {
                        sequenceBuilder.append(seq + "-32768 ");
                        ecgFrameFilterData.miiData[i] = 32768;
                    }
                }
            }
        }
        return ecgFrameFilterData;
    }

    /**
     * Returns null unless all three queues hold data and every lead covers sampleLen sequences
     * from the oldest head across leads; otherwise removes one aligned block from each lead.
     */
    public synchronized EcgFrameFilterData getFilterData(int sampleLen) {
        EcgFrameFilterData ecgFrameFilterData = null;
        EcgFrameData miiCache = miiQueue.peek();
        EcgFrameData mv1Cache = mv1Queue.peek();
        EcgFrameData mv5Cache = mv5Queue.peek();

        if (miiCache != null && mv1Cache != null && mv5Cache != null) {
            // The block starts at the oldest head of any lead, so leads that start later are
            // padded at the front instead of being trimmed.
            int minSeq = Math.min(Math.min(miiCache.Seq, mv1Cache.Seq), mv5Cache.Seq);

            StringBuffer sequenceBuilder = new StringBuffer();

            // Readiness is limited by the lead with the smallest counter. Example: heads 100, 102,
            // 100, counters 120, 118, 125, sampleLen 16 gives 118 - 100 = 18 >= 16; mv1 gets 32768
            // at indexes 0 and 1, then its real samples from sequence 102 on.
            if (Math.min(Math.min(miiSeq, mv1Seq), mv5Seq) - minSeq >= sampleLen) {
                ecgFrameFilterData = new EcgFrameFilterData();
                ecgFrameFilterData.sampleLen = sampleLen;
                ecgFrameFilterData.miiData = new int[ecgFrameFilterData.sampleLen];
                ecgFrameFilterData.mv1Data = new int[ecgFrameFilterData.sampleLen];
                ecgFrameFilterData.mv5Data = new int[ecgFrameFilterData.sampleLen];
                for (int i = 0; i < ecgFrameFilterData.sampleLen; i++) {
                    miiCache = miiQueue.peek();
                    mv1Cache = mv1Queue.peek();
                    mv5Cache = mv5Queue.peek();

                    int seq = minSeq + i;

                    if (miiCache != null && seq == miiCache.Seq) {
                        miiQueue.poll();
                        sequenceBuilder.append(seq + "-" + miiCache.EcgPoint + " ");
                        ecgFrameFilterData.miiData[i] = miiCache.EcgPoint;
                    } else {
                        sequenceBuilder.append(seq + "-32768 ");
                        ecgFrameFilterData.miiData[i] = 32768;
                    }

                    // Each lead is matched on its own, so a gap in one lead pads only that lead's
                    // array and does not shift the others.
                    if (mv1Cache != null && seq == mv1Cache.Seq) {
                        mv1Queue.poll();
                        ecgFrameFilterData.mv1Data[i] = mv1Cache.EcgPoint;
                    } else {
                        ecgFrameFilterData.mv1Data[i] = 32768;
                    }

                    if (mv5Cache != null && seq == mv5Cache.Seq) {
                        mv5Queue.poll();
                        ecgFrameFilterData.mv5Data[i] = mv5Cache.EcgPoint;
                    } else {
                        ecgFrameFilterData.mv5Data[i] = 32768;
                    }
                }
            }
        }
        return ecgFrameFilterData;
    }

    /**
     * Empties all leads together, so the next frame on each lead sets its own counter again.
     */
    public synchronized void resetData() {
        miiQueue.clear();
        mv1Queue.clear();
        mv5Queue.clear();

        // Setting the counters to -1 makes each lead's next add call take that frame's seq as its
        // starting point.
        miiSeq = -1;
        mv1Seq = -1;
        mv5Seq = -1;
    }

    /**
     * One queued sample: the add methods always set CH to 1, Seq is the sample's sequence number
     * and EcgPoint is the decoded value or 32768.
     */
    public class EcgFrameData {
        public int CH;
        public int Seq;
        public int EcgPoint;

        public EcgFrameData(int CH, int Seq, int EcgPoint) {
            this.CH = CH;
            this.Seq = Seq;
            this.EcgPoint = EcgPoint;
        }

    }

    /**
     * Result block whose arrays are sampleLen long and indexed by offset from the block's first
     * sequence; getSingleFilterData fills only miiData and leaves mv1Data and mv5Data null.
     */
    public class EcgFrameFilterData {
        public int sampleLen;
        public int[] miiData;
        public int[] mv1Data;
        public int[] mv5Data;
    }


    /**
     * LinkedList whose overridden add, poll and remove methods lock on the list itself; all other
     * inherited methods, including iteration, run without that lock.
     */
    class SynList<E> extends LinkedList<E> {
        public SynList() {
            super();
        }

        @Override
        public synchronized void addLast(E e) {
            super.addLast(e);
        }

        @Override
        public synchronized E pollLast() {
            return super.pollLast();
        }

        @Override
        public synchronized E pollFirst() {
            return super.pollFirst();
        }

        @Override
        public synchronized void addFirst(E e) {
            super.addFirst(e);
        }

        @Override
        public synchronized boolean remove(Object o) {
            return super.remove(o);
        }
    }


}
