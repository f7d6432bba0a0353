/*
 * Looks up stored DvrUser records through ORMLite, each lookup matching one column exactly and
 * returning the first hit, or null when nothing matches.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.domain.DvrUser;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class DvrUserDAO extends BaseDaoImpl<DvrUser, Integer> {

    public DvrUserDAO(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, DvrUser.class);
    }

    public DvrUser getDvrUserByAccountId(String accountId) throws SQLException {
        // Wrapping the value in a SelectArg binds it as a statement parameter instead of writing
        // it into the SQL text.
        SelectArg selectArg = new SelectArg(accountId);
        List<DvrUser> dvrUsers = queryBuilder().where().eq("dvr_user_account_id", selectArg).query();

        if (dvrUsers.isEmpty()) {
            return null;
        } else {
            // The query sets no ordering, so if several rows share the value, which one comes
            // first is up to the database.
            return dvrUsers.get(0);
        }
    }

    public DvrUser getDvrUserByUserEmail(String userEmail) throws SQLException {
        SelectArg selectArg = new SelectArg(userEmail);
        List<DvrUser> dvrUsers = queryBuilder().where().eq("dvr_user_email", selectArg).query();

        if (dvrUsers.isEmpty()) {
            return null;
        } else {
            return dvrUsers.get(0);
        }
    }
}
