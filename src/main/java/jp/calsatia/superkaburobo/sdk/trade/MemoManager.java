/*
 * Keeps one robot memo object for one customer in a process-wide instance that init creates and
 * getInstance returns. The memo record is loaded lazily on the first get or set, either from the
 * DAO's static getRobotMemo or by querying robot_memo by customer ID, and falls back to a fresh
 * memo when nothing is found or the query fails. Before a value is stored, setObjectMemo
 * serializes it to measure its byte size and checks that size against the limit from
 * RobotSafetyControl.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.RobotMemo;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.RobotMemoDao;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;

/**
 * ロボットのメモオブジェクトを管理します。
 */
public class MemoManager {

    /**
     * Used both in the robot_memo query and as the owner of a fallback memo; it must be non-null
     * before the first load, or intValue() throws.
     */
    private Integer customerId = null;
    /**
     * Null until the first getObjectMemo or setObjectMemo call, which loads it once; later calls
     * reuse the same object and do not query again.
     */
    private RobotMemo robotMemo = null;
    private RobotMemoDao robotMemoDao = null;

    /**
     * Shared singleton; it stays null until init runs, so getInstance returns null if it is called
     * first.
     */
    private static MemoManager memoManager = null;

    private MemoManager(Integer customerId, Connection connection, ClassLoader classLoader) {
        this.customerId = customerId;
        this.robotMemoDao = new RobotMemoDao(connection, classLoader);
    }

    /**
     * インスタンスを取得します。
     *
     * @return インスタンス
     */
    public static MemoManager getInstance() {
        return memoManager;
    }

    /**
     * インスタンスを初期化します。
     *
     * @param customerId
     *            カスタマーID
     * @param connection
     *            データベースコネクション
     * @param classLoader
     *            クラスローダ
     */
    @Deprecated
    public static void init(Integer customerId, Connection connection, ClassLoader classLoader) {
        // Each call builds a new instance with a new DAO, discarding any memo the previous
        // instance had loaded.
        memoManager = new MemoManager(customerId, connection, classLoader);
    }

    /**
     * ロボットのメモにセットされたオブジェクトを取得します。
     *
     * @return ロボットのメモにセットされたオブジェクト
     */
    public Object getObjectMemo() {
        // Lazy load, so reading the memo may trigger the database query or the fallback described
        // in selectRobotMemo.
        if (this.robotMemo == null) {
            this.robotMemo = this.selectRobotMemo();
        }
        return this.robotMemo.getObjectMemo();
    }

    /**
     * ロボットのメモにオブジェクトをセットします。
     *
     * @param objectMemo
     *            ロボットのメモにセットするオブジェクト<br>
     *            オブジェクトは <b>Serializable</b> のサブクラスである必要があります。
     */
    public void setObjectMemo(Object objectMemo) {

        if (this.robotMemo == null) {
            this.robotMemo = this.selectRobotMemo();
        }

        // The size is measured by actually serializing the value; -1 means serialization threw an
        // IOException, such as NotSerializableException.
        int memoSize = checkObjectBytesSize(objectMemo);
        if (-1 == memoSize) {
            throw new RuntimeException(String.format("メモオブジェクト %s は Serializable ではないようです。ロボットメモに保存できません。",
                    objectMemo.getClass().getName()));
        }

        // An oversized value is dropped without an exception, so the previous memo object stays in
        // place.
        if (this.isUnderMaxMemoSize(memoSize)) {
            this.robotMemo.setObjectMemo(objectMemo);
        }
    }

    /**
     * オブジェクトのバイトサイズを取得します。<br>
     * オブジェクトのバイトサイズはオブジェクトを格納するbyte配列のサイズです。
     *
     * @param objectMemo
     *            バイトサイズを取得する対象のオブジェクト
     *
     * @return オブジェクトのバイトサイズ
     */
    public int checkObjectBytesSize(Object objectMemo) {

        // The ObjectOutputStream constructor writes a stream header, so the returned length covers
        // that header plus the serialized object graph, not the object alone.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.reset();
            objectOutputStream.writeObject(objectMemo);
            objectOutputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
        }
        catch (IOException e) {
            // Any IOException during construction, writing or flushing maps to -1, which
            // setObjectMemo turns into a RuntimeException.
            return -1;
        }

        return bytes.length;
    }

    /**
     * オブジェクトのバイトサイズがロボットメモ最大サイズ以内かを判定します。
     *
     * @param bytesSize
     *            オブジェクトのバイトサイズ
     * @return ロボットメモ最大サイズ以内の場合は true
     */
    public boolean isUnderMaxMemoSize(int bytesSize) {
        // A new RobotSafetyControl is created on each call; the limit itself and whether the bound
        // is inclusive are decided there.
        RobotSafetyControl robotSafetyControl = new RobotSafetyControl();
        return robotSafetyControl.isUnderMaxMemoSize(bytesSize);
    }

    /**
     * ロボットのメモオブジェクトに保存できるオブジェクトの最大サイズを取得します。
     *
     * @return ロボットのメモオブジェクトに保存できるオブジェクトの最大サイズ
     */
    public int getMaxMemoSize() {
        RobotSafetyControl robotSafetyControl = new RobotSafetyControl();
        return robotSafetyControl.getMaxMemoSize();
    }

    private RobotMemo selectRobotMemo() {
        RobotMemo robotMemo = null;

        // When the DAO's static getRobotMemo returns a memo, that object is used as is and no
        // query runs.
        if (RobotMemoDao.getRobotMemo() == null) {
            try {
                String sql = "select * from robot_memo where customer_id=" + customerId.intValue();
                ArrayList<RobotMemo> robotMemoList = robotMemoDao.select(sql);
                if (robotMemoList != null && robotMemoList.size() > 0) {
                    // Only the first row is used if the query returns several rows for the
                    // customer.
                    robotMemo = robotMemoList.get(0);
                } else {
                    robotMemo = createRobotMemo();
                }
            }
            catch (SQLException e) {
                e.printStackTrace();

                // DBエラーの際はとりあえずダミーを返しておく
                robotMemo = createRobotMemo();
            }
        } else {
            robotMemo = RobotMemoDao.getRobotMemo();
        }
        return robotMemo;
    }

    /**
     * Produces the same default memo whether no row exists or the query failed, so callers cannot
     * tell the two cases apart.
     */
    private RobotMemo createRobotMemo() {
        RobotMemo robotMemo = new RobotMemo();
        robotMemo.setCustomerId(customerId);
        robotMemo.setMemoId(0);
        return robotMemo;
    }
}
