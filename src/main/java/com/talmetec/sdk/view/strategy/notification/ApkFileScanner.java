/*
 * Finds APK files under a directory and compares listings. listApkFiles walks the tree recursively
 * through collectApkFiles. It keeps names whose text after the last dot is exactly "apk" and sorts
 * them oldest-modified first. diff then reports the entries that differ between two listings. The
 * class extends Thread so a subclass can supply run.
 */
package com.talmetec.sdk.view.strategy.notification;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ApkFileScanner extends Thread {

	/**
	 * 比较两个集合，找出只存在于其中一个集合中的元素
	 *
	 * @param src    源集合
	 * @param target 目标集合
	 * @return 两个集合的差异元素
	 */
	protected Collection diff(Collection src, Collection target) {

		// Both directions are covered. Items of the larger collection are keyed at 1, items also
		// found in the smaller one become 2, and smaller-only items are added at once. Keys still
		// at 1 are added last, in map order. Example: src [a,b,c] and target [b,d] give d, then a
		// and c.
		Collection resultList = new LinkedList();

		Collection larger = src;
		Collection smaller = target;

		// The choice only decides which side fills the map; when the sizes tie, src stays as the
		// larger one.
		if (src.size() < target.size()) {
			larger = target;
			smaller = src;
		}
		Map<Object, Integer> count = new HashMap<>(larger.size());
		for (Object item : larger) {
			count.put(item, 1);
		}

		for (Object item : smaller) {
			if (count.get(item) == null) {
				resultList.add(item);
			} else {
				count.put(item, 2);
			}
		}

		Iterator<Map.Entry<Object, Integer>> it = count.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Integer> entry = it.next();
			if (entry.getValue() == 1) {
				resultList.add(entry.getKey());
			}
		}
		return resultList;
	}

	/**
	 * A missing path gives an empty list. Collections.sort is stable, so files with equal
	 * modification times keep their listing order.
	 */
	List<File> listApkFiles(String dirPath) {

		if (!pathExists(dirPath)) {
			return new ArrayList<File>();
		}
		List<File> initList = collectApkFiles(dirPath, new ArrayList<File>());
		if (null != initList && initList.size() > 0) {
			Collections.sort(initList, new Comparator() {
				private int compareByModified(File a, File b) {
					if (a.lastModified() < b.lastModified()) {
						return -1;
					}
					if (a.lastModified() == b.lastModified()) {
						return 0;
					}
					return 1;
				}

				@Override
				public int compare(Object o1, Object o2) {
					return compareByModified((File) o1, (File) o2);
				}
			});
		}
		return initList;
	}

	protected List<File> collectApkFiles(String dirPath, List<File> initList) {
		if (!pathExists(dirPath)) {
			return new ArrayList<File>();
		}
		File dir = new File(dirPath);
		if (dir.isDirectory()) {
			File[] fileArr = dir.listFiles();
			if (null != fileArr && fileArr.length > 0) {
				for (File f : fileArr) {
					if (f.isDirectory()) {
						// Each recursive call adds to the shared initList, so its return value is
						// not needed.
						this.collectApkFiles(f.getAbsolutePath(), initList);
					} else {
						String name = f.getName();
						// A name without a dot yields the whole name, so a file named exactly
						// "apk" also matches. "APK" in upper case does not.
						String suffix = name.substring(name.lastIndexOf(".") + 1);
						if ("apk".equals(suffix)) {
							initList.add(f);
						}
					}
				}
			}
		}
		return initList;
	}

	protected boolean pathExists(String dirPath) {
		File observerDir = new File(dirPath);
		return observerDir.exists();
	}
}
