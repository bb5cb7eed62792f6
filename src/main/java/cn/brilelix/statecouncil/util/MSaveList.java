package cn.brilelix.statecouncil.util;

import java.util.Vector;

/**
 * 线程安全的List
 */
public class MSaveList<E> extends Vector<E> {
}
