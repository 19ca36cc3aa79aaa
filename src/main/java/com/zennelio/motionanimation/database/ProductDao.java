package com.zennelio.motionanimation.database;

import com.zennelio.motionanimation.bean.LocalProduct;

import java.util.List;

/**
 * Projects are keyed by their folder name under the app root. addProduct returns the insert row
 * id.
 */
public interface ProductDao {

	public List<LocalProduct> getProducts();

	public long addProduct(LocalProduct productInfo);

	public boolean deleteProduct(String productFolderName);
}
