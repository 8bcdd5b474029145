// Stand-in for ObjectBox on machines without its native library: the transaction a cursor works in.
package io.objectbox;

public class Transaction {
    public Transaction(BoxStore store, long transaction, int initialCommitCount) {
    }
}
