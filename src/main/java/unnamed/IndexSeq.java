/*
 * Models sequences over the values 0..length-1 that can be walked forward and backward and resized
 * by inserting or removing blocks of values. ContiguousSeq keeps only a length and walks values in
 * natural order, so every change just builds a new length. ShuffledSeq keeps a random permutation
 * in order and its inverse in positionOf, so getNext and getPrevious find a value's position with
 * a single array lookup. Neither changes in place: removeRange, insertRange and shuffle each
 * return a new object. ShuffledSeq seeds the new object's Random from its own, so a seeded root
 * gives a repeatable chain.
 */
package unnamed;

import java.util.Arrays;
import java.util.Random;

/** 索引序列接口，支持随机化顺序与插入/删除 */
public interface IndexSeq {
    /** 长度 */
    int getLength();

    /** 删除区间 [from, to) 并返回新序列 */
    IndexSeq removeRange(int from, int to);

    /** 第一个索引，空则返回 -1 */
    int getFirst();

    /** 最后一个索引，空则返回 -1 */
    int getLast();

    /** 获取序列中 index 之后的索引，无则 -1 */
    int getNext(int index);

    /** 从 index 开始插入 fraction 个索引，返回新序列 */
    IndexSeq insertRange(int index, int fraction);

    /** 获取序列中 index 之前的索引，无则 -1 */
    int getPrevious(int index);

    /** 返回一个同类型的空序列 */
    IndexSeq shuffle();

    /** 连续索引序列。 */
    final class ContiguousSeq implements IndexSeq {
        // 索引序列长度
        private final int length;

        // 构造指定长度的序列
        public ContiguousSeq(int size) {
            this.length = size;
        }

        // 序列长度
        @Override
        public int getLength() {
            return this.length;
        }

        // 删除区间 [from,to) 并返回剩余序列
        @Override
        public IndexSeq removeRange(int from, int to) {
            // Only the count matters here, and from and to are not range-checked; removing [2,5)
            // from length 10 gives length 7.
            return new ContiguousSeq(this.length - (to - from));
        }

        // 首个索引
        @Override
        public int getFirst() {
            // 有元素返回 0，否则 -1
            return (this.length > 0) ? 0 : -1;
        }

        // 尾部索引
        @Override
        public int getLast() {
            // 有元素返回长度-1，否则 -1
            return (this.length > 0) ? (this.length - 1) : -1;
        }

        // 下一个索引
        @Override
        public int getNext(int index) {
            // 计算 index+1
            int next = index + 1;
            // 越界返回 -1
            return (next >= this.length) ? -1 : next;
        }

        // 在指定位置插入元素，返回新序列
        @Override
        public IndexSeq insertRange(int index, int fraction) {
            // index is ignored and the sequence just grows by fraction; length 4 plus 3 gives 7.
            return new ContiguousSeq(this.length + fraction);
        }

        // 返回空序列
        @Override
        public IndexSeq shuffle() {
            return new ContiguousSeq(0);
        }

        // 上一个索引
        @Override
        public int getPrevious(int index) {
            // 计算 index-1
            int prev = index - 1;
            // 越界返回 -1
            return (prev >= 0) ? prev : -1;
        }
    }

    /** 随机化序列，支持区间删除与批量插入。 */
    class ShuffledSeq implements IndexSeq {
        // 索引顺序数组
        private final int[] order;
        // 随机数生成器
        private final Random random;
        // 记录每个索引对应的位置，便于快速查找
        private final int[] positionOf;

        // 使用默认随机数生成器，构造长度为 size 的随机序列
        public ShuffledSeq(int size) {
            // Seeds from a fresh Random, so orderings differ between runs; the constructors that
            // take a long seed give repeatable orderings.
            this(size, new Random());
        }

        // 生成 0..size-1 的随机排列
        private static int[] randomPermutation(int size,
                                               Random random) {
            // Trace for size 3 with draws j=0, 0, 1: [0], then [1,0], then [1,2,0]. When j equals
            // i, perm[i] first reads its own default 0 and is then set to i.
            int[] perm = new int[size];
            // 使用 Fisher-Yates 洗牌算法（inside-out 形式）
            for (int i = 0; i < size; i++) {
                // 随机选择 0..i 之间的索引
                int j = random.nextInt(i + 1);
                // 将 perm[j] 移到位置 i，再把 i 放到位置 j
                perm[i] = perm[j];
                perm[j] = i;
            }
            return perm;
        }

        // 复制 order 并用指定种子构造
        public ShuffledSeq(int[] order, long seed) {
            // The array is copied, so later writes by the caller do not change this sequence. It
            // must hold each of 0..n-1 exactly once, or positionOf is filled wrongly or indexed
            // out of bounds.
            this(Arrays.copyOf(order, order.length), new Random(seed));
        }

        // 构造长度为 size 的随机序列，指定种子
        public ShuffledSeq(int size, long seed) {
            this(size, new Random(seed));
        }

        // 指定随机数生成器构造
        private ShuffledSeq(int size, Random random) {
            this(randomPermutation(size, random), random);
        }

        // 传入 order 与随机数的主构造
        private ShuffledSeq(
            int[] order, Random random) {
            this.order = order;
            this.random = random;
            // 构造 positionOf 表
            this.positionOf = new int[order.length];
            // positionOf is the inverse of order: order [2,0,1] gives positionOf [1,2,0].
            for (int i = 0; i < order.length; i++)
                this.positionOf[order[i]] = i;
        }

        // 序列长度
        @Override
        public int getLength() {
            return this.order.length;
        }

        // 删除区间 [from,to)，返回剩余元素的新序列
        @Override
        public IndexSeq removeRange(int from, int to) {
            // 被删除的数量
            int deleted = to - from;
            // 新数组容量
            int[] newOrder = new int[this.order.length - deleted];
            // 删除计数
            int deletedCount = 0;
            // Values in [from,to) are dropped, and values at or above to move down by to-from,
            // keeping their relative order. For order [3,0,4,1,2] and the range [1,3), the values
            // 1 and 2 go and 3 and 4 become 1 and 2, giving [1,0,2]. Expects 0 <= from <= to <=
            // length; a range longer than the sequence makes the new array size negative.
            for (int i = 0; i < this.order.length; i++) {
                // 判断当前元素是否在删除区间
                if (this.order[i] >= from && this.order[i] < to) {
                    // 被删除
                    deletedCount++;
                } else {
                    // 复制并调整索引
                    newOrder[i - deletedCount] = (this.order[i] >= from) ?
                            (this.order[i] - deleted) : this.order[i];
                }
            }
            return new ShuffledSeq(newOrder, new Random(this.random.nextLong()));
        }

        // 首个索引
        @Override
        public int getFirst() {
            return (this.order.length > 0) ? this.order[0] : -1;
        }

        // 最后一个索引
        @Override
        public int getLast() {
            return (this.order.length > 0) ?
                this.order[this.order.length - 1] : -1;
        }

        // 下一个索引
        @Override
        public int getNext(int index) {
            // index must be a value in 0..length-1, because positionOf is indexed directly and any
            // other value throws ArrayIndexOutOfBoundsException. The last position gives -1.
            int pos = this.positionOf[index] + 1;
            return (pos >= this.order.length) ? -1 : this.order[pos];
        }

        // 在指定位置批量插入 fraction 个新索引
        @Override
        public IndexSeq insertRange(int index, int fraction) {
            // 插入位置
            int[] insertAt = new int[fraction];
            // 新索引数组
            int[] value = new int[fraction];
            // Draws one random slot in 0..length for each new value, where length means after the
            // last element. It also shuffles the new values index..index+fraction-1 among
            // themselves, using the same inside-out method as randomPermutation.
            for (int i = 0; i < fraction; i++) {
                // 随机插入点
                insertAt[i] = this.random.nextInt(this.order.length + 1);
                // 新索引值
                int j = this.random.nextInt(i + 1);
                value[i] = value[j];
                value[j] = index + i;
            }
            // 排序插入点
            Arrays.sort(insertAt);
            // 新数组
            int[] newOrder = new
                int[this.order.length + fraction];
            // 插入指针
            int insPtr = 0;
            // 原数组指针
            int rootPtr = 0;
            // Merges by walking the sorted slots. While the next slot equals the number of old
            // elements already copied, a new value goes in first, so equal slots put several new
            // values side by side. Old values at or above index are raised by fraction. For order
            // [2,0,1] and insertRange(1,2), the old 2 and 1 become 4 and 3, 0 stays, and 1 and 2
            // land at the drawn slots.
            for (int i = 0; i < newOrder.length; i++) {
                // 判断是否到达插入点且还剩插入值
                if (insPtr < fraction && rootPtr == insertAt[insPtr]) {
                    // 插入新值，指针前进
                    newOrder[i] = value[insPtr++];
                } else {
                    // 复制原数组，指针前进
                    newOrder[i] = this.order[rootPtr++];
                    // 调整插入点后的索引
                    if (newOrder[i] >= index)
                        // 跳过新插入位置
                        newOrder[i] += fraction;
                }
            }
            return new ShuffledSeq(newOrder, new Random(this.random.nextLong()));
        }

        // 上一个索引
        @Override
        public int getPrevious(int index) {
            // Same lookup as getNext, one position back; the first element has no predecessor and
            // gives -1.
            int pos = this.positionOf[index] - 1;
            return (pos >= 0) ? this.order[pos] : -1;
        }

        // 返回空的新序列
        @Override
        public IndexSeq shuffle() {
            return new ShuffledSeq(0, new Random(this.random.nextLong()));
        }
    }
}
