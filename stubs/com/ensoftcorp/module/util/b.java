/*
 * Stand-in for outside code that cannot be had, written from its callers in SlxModelReader: the
 * map of lists behind i, keeping keys in the order first added.
 */
package com.ensoftcorp.module.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class b<K, V> implements i<K, V> {

	private final Map<K, List<V>> map = new LinkedHashMap<>();

	@Override
	public void a(K key, V value) {
		map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	@Override
	public List<V> c(K key) {
		return map.getOrDefault(key, new ArrayList<>());
	}

	@Override
	public void a(K key) {
		map.remove(key);
	}

	@Override
	public Set<K> d() {
		return map.keySet();
	}
}
