/*
 * Runs download database work in order: enqueue adds DownloadRequest objects to a locked list, and
 * one worker thread started with the singleton takes them first in, first out and calls each
 * task's execute. When two requests in a row share a positive groupId, only the newer one is kept.
 * execute skips the queue and calls VastFetcher on the caller's thread. Static helpers filter,
 * sort and update in-memory lists by reading named fields through reflection.
 */
package com.us.imp.down.db;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据库操作请求队列. <br><br>
 *
 * <p>
 * 对数据库操作时要使用该队列
 */
public final class DownloadQueue {

	private static DownloadQueue instance;

	/** 队列元素，存放db操作请求 */
	private ArrayList<DownloadRequest> pendingTasks = new ArrayList<DownloadRequest>();
	
	/** Lock object */
	private Lock lock = new ReentrantLock();
	/** Signalled when a request is queued */
	private final Condition notEmpty = lock.newCondition();
	/** Status of queueworker */
	private boolean running = false;
	/** Queueworker thread */
	private Thread worker = null;
	/** DB */
	private VastFetcher store = VastFetcher.getInstance();

	/**
	 * Creates the single queue lazily under the class lock, and the first call also starts the
	 * worker thread.
	 */
	public static DownloadQueue getInstance() {
		synchronized (DownloadQueue.class) {
			if (instance == null) {
				instance = new DownloadQueue();
			}
			return instance;
		}
	}
	/**
	 * Constructor
	 */
	private DownloadQueue() {
		store.setState(DownloadTaskBase.TaskPhase.TWO);
		if (!running) {
			running = true;
			worker = new Thread(new QueueWorker());
			worker.start();
		}
	}
	
	/**
	 * 外界调用存储类对数据库的操作接口
	 */
	public final Object execute(int type, Object data, short op) {
		// Runs at once on the caller's thread and skips pendingTasks, so it is not ordered against
		// queued requests.
		return store.execute(type, data, op);
	}
	
	/**
	 * 处理数据库操作队列
	 */
	final class QueueWorker implements Runnable {
		private QueueWorker() {}

		@Override
		public final void run() {
			// The lock is held only while a request is taken and is released before the task runs,
			// so enqueue is not blocked; locked tells the finally block whether an unlock is still
			// owed.
			while (running) {
				lock.lock();
				boolean locked = true;
				try {
					DownloadRequest request = null;
					/* If pendingTasks is empty,we'll wait(); */
					if (pendingTasks.size() <= 0) {
						// Waits once, not in a loop; if it wakes with the list still empty,
						// request stays null and the loop goes round again.
						notEmpty.await();
					}
					/* Get one request */
					if (pendingTasks.size() > 0) {
						request = pendingTasks.get(0);
						pendingTasks.remove(0);
					}
					lock.unlock();
					locked = false;
					/* excute task */
					if (request != null && request.task != null) {
						// The thread sleeps 500 ms after each request, so it handles at most about
						// two requests per second.
						request.task.execute(request.type, request.data, request.priority);
					}
					/** 休眠500毫秒cpu轮询 */
					Thread.sleep(500);
				} catch (InterruptedException ie) {
				} catch (RuntimeException e) {
					// A RuntimeException from a task is logged and the loop goes on; an interrupt
					// is swallowed the same way.
					Log.e("DbUtils", "QueueWorker :" + e.getMessage());
				} finally {
					// An interrupted await has already taken the lock back, so locked is still
					// true and the lock is released here.
					if (locked) {
						lock.unlock();
					}
				}
			}
		}
		
	
	}
	/**
	 * Insert db operate into a Queue.
	 */
	public final void enqueue(DownloadRequest request) {
		lock.lock();
		// 与队尾同组的请求只保留最新的一个
		int size = pendingTasks.size();
		// Only the tail is checked: with [A(g7)], an incoming B(g7) gives [B], but with [A(g7),
		// C(g0)] it gives [A, C, B]. A groupId of 0 never collapses, and request must be non-null.
		if (request.groupId > 0 && size > 0 && pendingTasks.get(size - 1).groupId == request.groupId) {
			pendingTasks.remove(size - 1);
		}
		pendingTasks.add(request);
		
		if (running)
			notEmpty.signal();
		lock.unlock();
	}
	
	/**
	 * In isFitConditionOR, 4 also matches equal-or-greater, 5 equal-or-less and 6 any unequal
	 * value; the field value is the left side, so field 5 against value 3 with operator 2 matches.
	 */
	public static final class FieldCondition {
		// operator => 1是EqualTo；2是GreaterThan，3是LessThan
		public String fieldName;
		public Object value;
		public int operator;
	}
	
	/**
	 * 从集合中删除满足条件的项
	 */
	public static <T> int removeMatching(ArrayList<T> from, FieldCondition condition) {
		ArrayList<FieldCondition> conditions = new ArrayList<FieldCondition>();
		conditions.add(condition);
		return removeAllMatching(from, conditions);
	}
	/**
	 * 从集合中删除满足所有条件的项
	 */
	public static <T> int removeAllMatching(ArrayList<T> from, ArrayList<FieldCondition> conditions) {
			int removeCount = 0;
			// A null or empty list returns 0, and an empty condition list clears the whole list
			// and returns its old size.
			if (from != null && from.size() != 0) {
				if (conditions.size() == 0) {
					removeCount = from.size();
					from.clear();
				} else {
					// Matches are gathered first and removed afterwards, because removing during
					// for-each would throw ConcurrentModificationException.
					ArrayList<T> removeList = new ArrayList<T>();
					for (T t : from) {
						if (t != null && isFitConditionAND(conditions, t)) {
							removeList.add(t);
						}
					}
					for (Object removeObj : removeList) {
						if (from.remove(removeObj)) {
							removeCount++;
						}
					}
				}
			}
			return removeCount;
	}
	
	/**
	 * 从集合中查询满足条件的项并排序
	 */
	public static <T> ArrayList<T> querySortedByCondition(ArrayList<T> from, FieldCondition condition, String order) {
		ArrayList<FieldCondition> conditions = new ArrayList<FieldCondition>();
		conditions.add(condition);
		return querySortedAnd(from, conditions, order);
	}
	/**
	 * Query sort
	 */
	public static <T> ArrayList<T> querySortedAnd(ArrayList<T> from, ArrayList<FieldCondition> conditions, String order) {
		// A null or empty source gives null, not an empty list.
		if (from == null || from.size() == 0) {
			return null;
		}
		ArrayList<T> ts = null;
		if (conditions.size() == 0) {
			ts = new ArrayList<T>(from);
		} else {
			ts = new ArrayList<T>();
			for (T t : from) {
				if (t != null && isFitConditionAND(conditions, t)) {
					ts.add(t);
				}
			}
		}
		
		if (order != null && ts.size() > 1) {
			Collections.sort(ts, new FieldComparator(order));
		}
		// Returns a serialized deep copy, so edits to it leave from untouched; if an element is
		// not Serializable, the result is null.
		return (ArrayList<T>)serializeCopy(ts);
	}
	/**
	 * Query sort
	 */
	public static <T> ArrayList<T> querySortedOr(ArrayList<T> from, ArrayList<FieldCondition> conditions, String order) {
		if (from == null || from.size() == 0) {
			return null;
		}
		ArrayList<T> ts = null;
		if (conditions.size() == 0) {
			ts = new ArrayList<T>(from);
		} else {
			ts = new ArrayList<T>();
			for (T t : from) {
				if (t != null && isFitConditionOR(conditions, t)) {
					ts.add(t);
				}
			}
		}
		
		// This sorts whenever two or more items match, so order must then be a valid "field
		// direction" string.
		if (ts.size() > 1) {
			Collections.sort(ts, new FieldComparator(order));
		}
		return (ArrayList<T>)serializeCopy(ts);
	}
	
	/**
	 * 验证obj对象是否满足给定条件conditons中的任一条件
	 */
	private static boolean isFitConditionOR(ArrayList<FieldCondition> conditions, Object obj) {
		boolean flag = false;
		if (obj == null)
			return flag;
		if (conditions == null || conditions.size() == 0)
			return true;
		// A condition that throws, such as one naming a missing field, counts as a miss and the
		// next is tried; the first hit ends the loop.
		for (FieldCondition condition : conditions) {
			try {
				// 反射获取obj对象字段值
				Field f = obj.getClass().getDeclaredField(condition.fieldName);
				f.setAccessible(true);
				Object v = f.get(obj);
				if (v instanceof Comparable && condition.value instanceof Comparable) {
					Comparable<Object> _v = (Comparable<Object>) v;
					int compare = _v.compareTo((Comparable)condition.value);
					if (compare == 0) {
						flag = (condition.operator == 1 || condition.operator == 4 || condition.operator == 5) ? true : false;
					} else if (compare < 0) {
						flag = (condition.operator == 3 || condition.operator == 6 || condition.operator == 5) ? true : false;
					} else if (compare > 0) {
						flag = (condition.operator == 2 || condition.operator == 6 || condition.operator == 4) ? true : false;
					}
				} else {
					flag = false;
				}
				if (flag)
					break;
			} catch (Exception e) {
				Log.e("DbUtils", "isFitConditionOR :" + e.getMessage());
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * 验证obj对象是否满足所有给定的条件conditons
	 */
	private static boolean isFitConditionAND(ArrayList<FieldCondition> conditions, Object obj) {
		boolean flag = false;
		if (obj == null)
			return flag;
		if (conditions == null || conditions.size() == 0)
			return true;
		try {
			// Every condition must hold, the first miss stops the loop, and any exception gives
			// false. getDeclaredField finds only fields declared on the object's own class.
			for (FieldCondition condition : conditions) {
				// 反射获取obj对象字段值
				Field f = obj.getClass().getDeclaredField(condition.fieldName);
				f.setAccessible(true);
				Object v = f.get(obj);
				if (v instanceof Comparable && condition.value instanceof Comparable) {
					flag = true;
					Comparable<Object> _v = (Comparable<Object>) v;
					int compare = _v.compareTo((Comparable)condition.value);
					if (compare == 0) {
						// Only operators 1, 2, 3 and 6 can match here; 4 and 5 match only in
						// isFitConditionOR.
						flag = condition.operator == 1 ? true : false;
					} else {
						if (compare < 0) {
							flag = (condition.operator == 3 || condition.operator == 6) ? true : false;
						} else if (compare > 0) {
							flag = (condition.operator == 2 || condition.operator == 6) ? true : false;
						}
					}
				} else {
					flag = false;
					break;
				}
				if (!flag) break;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * update
	 */
	public static <T> void updateMatching(ArrayList<T> from, HashMap<String, Object> value, FieldCondition condition) {
		ArrayList<FieldCondition> conditions = new ArrayList<FieldCondition>();
		conditions.add(condition);
		updateAllMatching(from, value, conditions);
	}
	/**
	 * 将满足条件conditions的对象替换为value设置的各属性值
	 */
	public static <T> void updateAllMatching(ArrayList<T> from, HashMap<String, Object> value, ArrayList<FieldCondition> conditions) {
			// Does nothing for a null or empty list or map; with no conditions, every non-null
			// element is updated.
			if (from == null || from.size() == 0 || value == null || value.size() == 0) {
				return;
			}
			for (T t : from) {
				if (t == null) {
					continue;
				}
				if (isFitConditionAND(conditions, t)) {
					for (Iterator<Map.Entry<String, Object>> ite = value.entrySet().iterator(); ite.hasNext();) {
						Map.Entry<String, Object> next = ite.next();
						try {
							// Elements change in place; a missing name or a value of the wrong
							// type is skipped silently, and the other fields are still set.
							Field f = t.getClass().getDeclaredField(next.getKey());
							f.setAccessible(true);
							f.set(t, next.getValue());
						} catch (Exception e) {
						}
					}
				}
			}
	}
	
	public static final class FieldComparator<T> implements Comparator<T> {
		/** order -> 1是Desc, 2是Asc*/
		private int order = 2;
		private String fieldName;
		
		FieldComparator(String order) {
			// For "appsize desc", fieldName is appsize and order becomes 1; any other second word,
			// "DESC" included, keeps ascending order. Fewer than two words throw.
			String[] orders = order.split(" ");
			if (orders == null || orders.length == 0 || orders.length < 2) {
				throw new RuntimeException("MyComp init error");
			}
			fieldName = orders[0];
			order = orders[1];
			if ("desc".equals(order)) {
				this.order = 1;
			}
		}
		
		/**
		 * 比较 o1和o2的大小。 如果o1小于o2，返回负数；如果 o1大于o2，返回正数；如果o1等于o2，返回0。
		 */
		@Override
		public final int compare(T arg0, T arg1) {
			int flag = 0;
			try {
				// 反射获取obj对象字段值
				Field f = arg0.getClass().getDeclaredField(fieldName);
				f.setAccessible(true);
				// The field is looked up on arg0's class; a non-Comparable value or any exception
				// makes the pair compare as equal.
				Object v0 = f.get(arg0);
				Object v1 = f.get(arg1);
				if (v0 instanceof Comparable) {
					Comparable<Object> _v0 = (Comparable<Object>) v0;
					flag = (int)_v0.compareTo(v1);
				} else {
					return 0;
				}
				// Descending order flips the sign and clamps it to 1 or -1.
				if (order == 1) {
					if (flag > 0) {
						flag = -1;
					} else if (flag < 0) {
						flag = 1;
					}
				}
			} catch (Exception e) {
				return 0;
			}
			return flag;
		}
	}
	
	public static <T> ArrayList<T> deepCopy(ArrayList<T> src) {
			return (ArrayList<T>)serializeCopy(src);
	}

	/**
	 * 序列化拷贝.
	 * 
	 * @param src
	 * @return 拷贝后实体
	 */
	private static Object serializeCopy(Object src) {
		Object cpy = null;
		ByteArrayOutputStream baos;
		try {
			// Writes the object graph to bytes and reads it back as new instances; on an I/O or
			// class error, cpy stays null.
			baos = new ByteArrayOutputStream();

			ObjectOutputStream oos = new ObjectOutputStream(baos);

			oos.writeObject(src);

			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

			ObjectInputStream ois = new ObjectInputStream(bais);

			cpy = ois.readObject();
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		}

		return cpy;
	}
}
