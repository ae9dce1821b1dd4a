/*
 * Stand-in for outside code that cannot be had, written from its callers in SlxModelReader: a map
 * from a key to the list of values added under it.
 */
package com.ensoftcorp.module.util;

import java.util.List;
import java.util.Set;

public interface i<K, V> {

	/**
	 * Adds the value to the key's list.
	 */
	void a(K key, V value);

	/**
	 * The key's values in the order added; an empty list for an unknown key.
	 */
	List<V> c(K key);

	/**
	 * Removes the key.
	 */
	void a(K key);

	/**
	 * The keys still held.
	 */
	Set<K> d();
}
