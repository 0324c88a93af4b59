package com.evnevex.database;

import static org.junit.jupiter.api.Assertions.*;

import com.evnevex.DataBoxTests;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMCondition.Operator;
import com.evnevex.datasource.RMConditionList;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tests that each condition operator becomes SQL that selects the right rows.
 */
public class DBStatementTest {

    // The database and table of people
    static DBDatabase  _db;
    static DBTable  _people;

/** Creates a table of people: Alice (born 2000-01-02 10:30, age 30), Bob (born 1990-05-06, no age) and alice2. */
@BeforeAll
public static void createPeople() throws Exception
{
    _db = DataBoxTests.newDatabase();
    _people = DataBoxTests.createTable(_db, "People", java.sql.Types.TIMESTAMP, "Name:String", "Born:DateTime", "Age:Number");
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    insert("Alice", format.parse("2000-01-02 10:30"), 30); insert("Bob", format.parse("1990-05-06 00:00"), null);
    insert("alice2", format.parse("2000-01-03 00:00"), 31);
}

/** Inserts a person. */
static void insert(String aName, Object aBorn, Object anAge)
{
    DBRow row = new DBRow(_people); row.put("Name", aName); row.put("Born", aBorn); if(anAge!=null) row.put("Age", anAge);
    _db.insertRow(row);
}

/** Returns the number of people where a condition holds. */
static int count(String aColumn, Operator anOp, Object aValue, boolean ignoreCase, boolean negated)
{
    RMCondition condition = new RMCondition(_people.getColumn(aColumn), anOp, aValue);
    condition.setIgnoreCase(ignoreCase); condition.setNegated(negated);
    return _db.getRows(_people, condition).size();
}

/** Each comparison operator, with ignore case and negation. */
@Test
public void operatorsSelectMatchingRows()
{
    assertEquals(1, count("Name", Operator.Equals, "Alice", false, false));
    assertEquals(2, count("Name", Operator.Equals, "ALICE", true, false) + count("Name", Operator.Equals, "Alice", false, true) - 1);
    assertEquals(2, count("Name", Operator.Like, "%li%", false, false));
    assertEquals(1, count("Name", Operator.StartsWith, "Al", false, false));
    assertEquals(2, count("Name", Operator.StartsWith, "al", true, false));
    assertEquals(1, count("Name", Operator.EndsWith, "ob", false, false));
    assertEquals(1, count("Age", Operator.Empty, null, false, false));
    assertEquals(2, count("Age", Operator.Empty, null, false, true));
    assertEquals(1, count("Age", Operator.Equals, "30", false, false), "text of a Number column is converted");
}

/** A condition list joins with And and Or; a Day date constraint matches the whole day of the date. */
@Test
public void listsJoinAndDatesMatchByDay() throws Exception
{
    RMConditionList list = new RMConditionList();
    list.addCondition(null, new RMCondition(_people.getColumn("Name"), Operator.Equals, "Bob"));
    list.addCondition(Operator.Or, new RMCondition(_people.getColumn("Age"), Operator.Equals, 31));
    assertEquals(2, _db.getRows(_people, list).size());
    list.setOperator(Operator.And, 1);
    assertEquals(0, _db.getRows(_people, list).size());

    RMCondition born = new RMCondition(_people.getColumn("Born"), Operator.Equals, "2000-01-02");
    assertEquals(0, _db.getRows(_people, born).size());
    born.setDateConstraint(RMCondition.DateConstraint.Day);
    assertEquals(1, _db.getRows(_people, born).size());
}

}
