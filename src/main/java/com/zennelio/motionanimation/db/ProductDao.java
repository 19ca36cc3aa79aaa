package com.zennelio.motionanimation.db;

import com.zennelio.motionanimation.entities.ProductDisplayInfo;

import java.util.List;

/**
 * Products are identified by their folder name under APPROOTPATH, stored as pathName.
 */
public interface ProductDao {
	public List<ProductDisplayInfo> getProducts();
	public boolean addProduct(ProductDisplayInfo product);
	public boolean deleteProduct(String productFolderName);
}
