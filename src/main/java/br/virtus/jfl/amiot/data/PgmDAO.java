/*
 * ORMLite access to PGM rows, filtered by station: all PGMs of a station, or the one with a given
 * code under that station's code.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.Pgm;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class PgmDAO extends BaseDaoImpl<Pgm, Integer> {


    public PgmDAO(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Pgm.class);
    }

    public List<Pgm> queryForSoltaVo(SoltaVo soltaVo) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("alarm_station_id", soltaVo.getCode());
        return queryForFieldValues(hashMap);
    }

    public Pgm queryForCode(int pgmCode, SoltaVo soltaVo) throws SQLException {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", pgmCode);
        hashMap.put("alarm_station_id", soltaVo.getCode());
        List<Pgm> pgmList = queryForFieldValues(hashMap);
        // Needs at least one match: an empty list makes get(0) throw IndexOutOfBoundsException,
        // and with duplicates the first row returned is used.
        return pgmList.get(0);
    }
}
