/*
 * Stores per-order ranges in the local ObjectBox store: ECG ranges, PYP ranges and CRC error
 * records, each row tagged with a custody number. Most methods first resolve the current order
 * through getCurrOrderData and filter by its custody number, compared case-insensitively, so "ABC"
 * and "abc" select the same rows. The CRC queries take the order as a parameter instead.
 * putEcgRecord chains the range queries, skipping ranges already covered and growing a left
 * neighbour instead of adding a row. One shared instance holds the four boxes, and reset replaces
 * it after wiping the store.
 */
package com.nortevex.ecgtoc.db;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.CRCErrorRecord;
import com.nortevex.ecgtoc.bean.entity.CRCErrorRecord_;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset_;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset_CRC;
import com.nortevex.ecgtoc.bean.entity.DBPYPOffset;
import com.nortevex.ecgtoc.bean.entity.DBPYPOffset_;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class OBRepo {
    /**
     * Built when the class loads, so ObjectBox.init must have created the store before any code
     * first touches OBRepo; a reference kept from before reset still points at boxes of the closed
     * store.
     */
    public static OBRepo instance = new OBRepo();
    private final Box<DBEcgOffset> ecgBox;
    private final Box<DBPYPOffset> pypBox;
    private final Box<CRCErrorRecord> crcBox;
    private final Box<DBEcgOffset_CRC> crcDataBox;

    /**
     * Each box is bound to the store that ObjectBox.get returns at construction time.
     */
    private OBRepo() {
        ecgBox = ObjectBox.get().boxFor(DBEcgOffset.class);
        pypBox = ObjectBox.get().boxFor(DBPYPOffset.class);
        crcBox = ObjectBox.get().boxFor(CRCErrorRecord.class);
        crcDataBox = ObjectBox.get().boxFor(DBEcgOffset_CRC.class);
    }

    /************ 心电数据库操作 ************/
    //写入数据
    public void putEcgRecord(DBEcgOffset curr) {
        // Null input or no current order means nothing is written.
        if (curr == null) return;

        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return;

        //检测是否存在脏记录
        DBEcgOffset tmp = queryRepeatRecord(currOrderData, curr);
        // A stored range of this order that covers curr with both ends included, e.g. [100,300]
        // for curr [150,250], means the data is already recorded, so nothing is written.
        if (tmp != null) {
            return;
        }

        //检测是否存在相邻记录
        DBEcgOffset last = queryAdjoin(curr);
        // A left neighbour starts before curr, reaches at least curr's start and ends before
        // curr's end; e.g. stored [100,200] with curr [150,300].
        if (last != null) {
            //覆盖更新
            last.setStart(last.getStart());
            // The neighbour keeps its own start and takes curr's end, so [100,200] becomes
            // [100,300], and curr itself is never stored.
            last.setEnd(curr.getEnd());
            instance.modifyRecord(last);
        } else {
            //无相邻
            ecgBox.put(curr);
        }
    }

    //修改记录
    public void modifyRecord(DBEcgOffset ecgOffset) {
        // put with a set id overwrites that row; an id of 0 inserts a new one.
        ecgBox.put(ecgOffset);
    }

    //删除记录
    public void removeRecord(DBEcgOffset ecgOffset) {
        ecgBox.remove(ecgOffset);
    }

    //获取已有相同数据记录
    public DBEcgOffset queryRepeatRecord(OrderData currOrder, DBEcgOffset ecgOffset) {
        // Containment test with both ends included; findFirst gives null when no row of the order
        // covers the given range.
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrder.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .lessOrEqual(DBEcgOffset_.start, ecgOffset.getStart())
                .greaterOrEqual(DBEcgOffset_.end, ecgOffset.getEnd())
                .build().findFirst();
        return data;
    }

    //获取范围对应的标签
    public DBEcgOffset queryLastOffset(OrderData currOrder, long targetStart, long targetEnd) {
        // Same test as queryRepeatRecord on raw bounds: a stored [0,999] is found for targetStart
        // 200 and targetEnd 300.
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrder.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .lessOrEqual(DBEcgOffset_.start, targetStart)
                .greaterOrEqual(DBEcgOffset_.end, targetEnd)
                .build().findFirst();
        return data;
    }

    //查询目标结尾数据
    public DBEcgOffset queryTargetEndOffset(OrderData currOrder, long targetEnd) {
        // Only the end is tested, so any row of the order ending at or after targetEnd qualifies
        // whatever its start; if several do, findFirst returns one of them.
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrder.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .greaterOrEqual(DBEcgOffset_.end, targetEnd)
                .build().findFirst();
        return data;
    }

    //查询是否存在相同记录
    public DBEcgOffset querySameRecord(DBEcgOffset ecgOffset) {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        // Both bounds must match exactly: a stored [100,201] is not a match for [100,200].
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(DBEcgOffset_.start, ecgOffset.getStart())
                .equal(DBEcgOffset_.end, ecgOffset.getEnd())
                .build().findFirst();
        return data;
    }

    //查询是否存在相邻在左侧的数据
    public DBEcgOffset queryAdjoin(DBEcgOffset ecgOffset) {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        // Touching ranges count as neighbours: stored [100,150] matches a given [150,300], since
        // 150 is at least the given start 150.
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .less(DBEcgOffset_.start, ecgOffset.getStart())
                .greaterOrEqual(DBEcgOffset_.end, ecgOffset.getStart())
                .less(DBEcgOffset_.end, ecgOffset.getEnd())
                .build().findFirst();
        return data;
    }

    //查询是否存在相邻在右侧的数据
    public DBEcgOffset queryAdjoinRecord(DBEcgOffset ecgOffset) {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        // Mirror of queryAdjoin on the right: the stored start lies after the given start and at
        // most at its end, and the stored end passes the given end. For a given [100,200], stored
        // [150,300] and [200,300] match, while [150,200] does not.
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .greater(DBEcgOffset_.start, ecgOffset.getStart())
                .lessOrEqual(DBEcgOffset_.start, ecgOffset.getEnd())
                .greater(DBEcgOffset_.end, ecgOffset.getStart())
                .greater(DBEcgOffset_.end, ecgOffset.getEnd())
                .build().findFirst();
        return data;
    }

    //查询是否存在位于该区间内的数据
    public DBEcgOffset queryIntervalIncludeRecord(DBEcgOffset ecgOffset) {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        // Stored start strictly after the given start and stored end at or before the given end: a
        // given [100,300] finds [150,250] or [150,300] but not [100,250].
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .greater(DBEcgOffset_.start, ecgOffset.getStart())
                .lessOrEqual(DBEcgOffset_.end, ecgOffset.getEnd())
                .build().findFirst();
        return data;
    }

    //查询是否存在包含该区间的数据
    public DBEcgOffset queryIntervalBeIncludeRecord(DBEcgOffset ecgOffset) {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        // Stored start strictly before the given start and stored end at or after the given end: a
        // given [150,250] finds [100,250] but not [150,300].
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .less(DBEcgOffset_.start, ecgOffset.getStart())
                .greaterOrEqual(DBEcgOffset_.end, ecgOffset.getEnd())
                .build().findFirst();
        return data;
    }

    //查询全部
    public List<DBEcgOffset> queryAllRecords() {
        OrderData currOrderData = getCurrOrderData();
        // Returns null, not an empty list, when there is no current order.
        if (currOrderData == null) return null;

        // The comparator orders the result by start, ascending.
        List<DBEcgOffset> data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .sort((o1, o2) -> (int) (o1.getStart() - o2.getStart()))
                .build().find();
        return data;
    }

    //分页查询
    public List<DBEcgOffset> queryLimitRecords(long offset, long limit) {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        // Skips offset rows and returns at most limit; no sort is set here, so pages follow
        // whatever order the store returns.
        List<DBEcgOffset> one = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().find(offset, limit);
        return one;
    }

    //查询中是否有满足条件本地缓存
    public DBEcgOffset querySatisfyFinishRecord(long startSeq, long endSeq) {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        // Same containment test as queryLastOffset: a stored [0,999] satisfies startSeq 0 and
        // endSeq 999.
        DBEcgOffset data = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .lessOrEqual(DBEcgOffset_.start, startSeq)
                .greaterOrEqual(DBEcgOffset_.end, endSeq)
                .build().findFirst();
        return data;
    }

    //查询心电数据总数
    public long queryRecordsCount() {
        OrderData currOrderData = getCurrOrderData();
        // -1 means no current order was found, distinct from 0 for an order that has no rows.
        if (currOrderData == null) return -1;

        long count = ecgBox.query()
                .equal(DBEcgOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().count();
        return count;
    }

    //批量写入
    public void putBatchRecords(List<DBEcgOffset> records) {
        // Writes the whole list in one call, with none of the duplicate or neighbour checks done
        // in putEcgRecord.
        ecgBox.put(records);
    }

    /************ PYP 记录表操作 ************/
    //写入数据
    public void putPYPRecord(DBPYPOffset pypRecord) {
        if (pypRecord == null) {
            return;
        }

        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) {
            return;
        }

        //查询是否存在相同记录
        DBPYPOffset tmp = pypBox.query()
                .equal(DBPYPOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(DBPYPOffset_.start, pypRecord.getStart())
                .equal(DBPYPOffset_.end, pypRecord.getEnd())
                .build().findFirst();
        // PYP ranges are never merged; only an exact duplicate of both bounds for this order is
        // skipped, so [0,100] and [0,200] are both stored.
        if (tmp != null) {
            return;
        }

        // Written as passed in, so its custodyNo must already hold the current order's number for
        // the queries below to find it.
        pypBox.put(pypRecord);
    }

    //获取全部记录
    public List<DBPYPOffset> queryPYPAllRecords() {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        List<DBPYPOffset> data = pypBox.query()
                .equal(DBPYPOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .sort((o1, o2) -> (int) (o1.getStart() - o2.getStart()))
                .build().find();
        return data;
    }

    //查询假定末尾编号是否标记
    public DBPYPOffset querySatisfyPYPRecord(long maxSeq) {
        OrderData currOrderData = getCurrOrderData();
        if (currOrderData == null) return null;

        // Needs one range starting at 0 that reaches at least maxSeq - 1: with maxSeq 500, rows
        // [0,499] and [0,600] match but [1,600] does not.
        DBPYPOffset data = pypBox.query()
                .equal(DBPYPOffset_.custodyNo, currOrderData.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(DBPYPOffset_.start, 0)
                .greaterOrEqual(DBPYPOffset_.end, maxSeq - 1)
                .build().findFirst();
        return data;
    }

    /************ CRC 错误记录表操作 ************/
    //增添记录
    public void insertCRCErrorRecord(OrderData currOrder, CRCErrorRecord record) {
        if (currOrder == null) return;

        if (record == null) return;

        // The duplicate test compares custody number, start, end, status and count; fillStartTime
        // is not compared, so a second record differing only there is dropped.
        CRCErrorRecord one = crcBox.query()
                .equal(CRCErrorRecord_.custodyNo, currOrder.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(CRCErrorRecord_.start, record.getStart())
                .equal(CRCErrorRecord_.end, record.getEnd())
                .equal(CRCErrorRecord_.status, record.getStatus())
                .equal(CRCErrorRecord_.count, record.getCount())
                .build().findFirst();
        if (one == null) {
            crcBox.put(record);
        }
    }

    //查询全部状态为0的记录
    public List<CRCErrorRecord> queryAllCRCRecords(OrderData currOrder) {
        // currOrder must not be null, since its custody number is read without a check.
        List<CRCErrorRecord> dataList = crcBox.query()
                .equal(CRCErrorRecord_.custodyNo, currOrder.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(CRCErrorRecord_.status, 0L)
                .sort((o1, o2) -> (o1.getStatus() - o2.getStatus()))
                .build().find();
        return dataList;
    }

    //查询全部失败记录
    public long queryAllCRCFailRecords(OrderData currOrder) {
        // Only status 2 is counted; rows with any other status are left out.
        long count = crcBox.query()
                .equal(CRCErrorRecord_.custodyNo, currOrder.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(CRCErrorRecord_.status, 2L)
                .build().count();
        return count;
    }

    //查询全部记录数量
    public long queryAllCRCRecordsCount(OrderData currOrder) {
        // Counts the order's rows of every status.
        long count = crcBox.query()
                .equal(CRCErrorRecord_.custodyNo, currOrder.getCustodyNo(),
                        QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().count();
        return count;
    }

    //修改记录状态
    public void modifyCRCErrorRecord(CRCErrorRecord record) {
        // Overwrites the row with the record's id, so a status set on a record loaded from crcBox
        // is kept.
        crcBox.put(record);
    }

    /**
     * Falls back to OrderManager when the application holds no order and stores the result there,
     * so later calls skip that lookup; a null from OrderManager is also passed to
     * setCurrentOrderData, and each caller then returns early.
     */
    private OrderData getCurrOrderData() {
        OrderData currOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currOrderData == null) {
            currOrderData = OrderManager.getInstance().getCurOrderData();
            LocalApplication.getInstance().setCurrentOrderData(currOrderData);
        }
        return currOrderData;
    }

    /**
     * Closes the store if open and deletes its files. Only when deletion succeeds does it reopen
     * through ObjectBox.init and replace instance with a repo bound to the new store. Any
     * exception is printed and not rethrown.
     */
    public void reset() {
        try {
            if (ecgBox == null) return;
            if (!ecgBox.getStore().isClosed()) {
                ecgBox.getStore().close();
            }
            if (ecgBox.getStore().deleteAllFiles()) {
                ObjectBox.init();
                instance = new OBRepo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
