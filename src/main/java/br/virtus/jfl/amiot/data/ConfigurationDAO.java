/*
 * ORMLite DAO for Configuration rows keyed by Integer, offering only the operations inherited from
 * BaseDaoImpl.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.Configuration;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ConfigurationDAO extends BaseDaoImpl<Configuration, Integer> {
    public ConfigurationDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Configuration.class);
    }
}
