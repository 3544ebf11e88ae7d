/*
 * Keeps one lazily created FamilyDao, handed out by getInstance; the method is synchronized so
 * threads racing on the first call share one instance.
 */
package com.obtalin.family.dao;

import com.obtalin.family.net.utils.BaseDao;

/**
 * The family requests' sender.
 */
public class FamilyDao extends BaseDao {
    public static FamilyDao instance;

    public static synchronized FamilyDao getInstance() {
        if (instance == null) {
            instance = new FamilyDao();
        }
        return instance;
    }
}
