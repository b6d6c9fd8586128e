/*
 * Builds the database session for production results from a copy of the DAO's configuration, then
 * creates and registers the one ProductionResultDao that callers get from it. The DAO and clear()
 * share that copy's identity scope.
 */
package com.auto.dh_pad.dao.base.db;

import com.auto.dh_pad.dao.model.ProductionResult;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig productionResultDaoConfig;

    private final ProductionResultDao productionResultDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so that this session's entity cache is not shared with other
        // sessions. The map must hold an entry for ProductionResultDao, or get returns null and
        // this line throws.
        productionResultDaoConfig = daoConfigMap.get(ProductionResultDao.class).clone();
        productionResultDaoConfig.initIdentityScope(type);

        productionResultDao = new ProductionResultDao(productionResultDaoConfig, this);

        registerDao(ProductionResult.class, productionResultDao);
    }

    public void clear() {
        // Drops the cached entities, so the next load reads them from the database again.
        productionResultDaoConfig.clearIdentityScope();
    }

    public ProductionResultDao getProductionResultDao() {
        return productionResultDao;
    }

}
