/*
 * Looks up users by email through ORMLite, returning either the first matching User or that user's
 * code.
 */
package br.virtus.jfl.amiot.data;

import br.virtus.jfl.amiot.model.User;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class UserDao extends BaseDaoImpl<User, Integer> {

    public UserDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, User.class);
    }

    public User getUser(String userEmail) throws SQLException {
        // The email goes in as a bound argument rather than being written into the SQL text.
        SelectArg selectArg = new SelectArg(userEmail);
        List<User> users = queryBuilder().where().eq("user_email", selectArg).query();

        if (!users.isEmpty()) {
            return users.get(0);
        }
        // No user with this email gives null; with several, the first row returned wins.
        return null;
    }

    public int getUserCode(String userEmail) throws SQLException {
        SelectArg selectArg = new SelectArg(userEmail);
        List<User> users = queryBuilder().where().eq("user_email", selectArg).query();

        if (!users.isEmpty()) {
            return users.get(0).getCode();
        }

        // -1 marks that no user has this email.
        return -1;
    }

}
