/*
 * Declares listing, adding and deleting locally stored animation projects, keyed by folder name.
 */
package com.zennelio.motionanimation.db;

import com.zennelio.motionanimation.bean.LocalProduct;

import java.util.List;

public interface ProductDao {
	public List<LocalProduct> getProducts();
	public boolean addProduct(LocalProduct product);
	public boolean deleteProduct(String productFolderName);
}
