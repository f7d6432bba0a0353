/*
 * Gives ORMLite access to SoltaVoUser rows with Integer ids, adding nothing beyond the create,
 * query, update and delete methods inherited from BaseDaoImpl.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.SoltaVoUser;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class SoltaVoUserDAO extends BaseDaoImpl<SoltaVoUser, Integer> {

    public SoltaVoUserDAO(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, SoltaVoUser.class);
    }

}
