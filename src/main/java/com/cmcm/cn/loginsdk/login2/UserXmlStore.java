/*
 * Keeps the logged-in users in an XML file: one users root element, with one user element per
 * account holding six text fields. The single instance caches one parsed DOM tree in a field.
 * Loading, adding to an existing file and removing users parse the file into that field only while
 * it is still unset, then read or edit the tree, and for edits write the whole tree back over the
 * file. A file that does not exist yet is instead written directly with a pull serializer, which
 * leaves the cache unset. Errors are printed or dropped rather than thrown.
 */
package com.cmcm.cn.loginsdk.login2;

import android.util.Xml;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * All state lives in instance fields, so every caller shares the same cached tree and the same
 * returned list.
 */
public class UserXmlStore {

    /**
     * The holder class is loaded on the first getInstance call, and Java class initialization runs
     * this assignment exactly once.
     */
    private static class InstanceHolder {
        private static UserXmlStore INSTANCE = new UserXmlStore();
    }

    private UserXmlStore() {

    }

    public static UserXmlStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // ========================
    // #region 读写xml相关变量
    // ========================
    public static final String TAG_USERS = "users";
    /**
     * Each user element holds these six field elements in this order, as written by both
     * appendUser and writeUserFile.
     */
    public static final String TAG_USER = "user";
    public static final String TAG_ACCOUNT_ID = "accountId";
    public static final String TAG_TOKEN = "token";
    public static final String TAG_NICK_NAME = "nickName";
    public static final String TAG_HEAD_ICON_URL = "headIconUrl";
    public static final String TAG_GENDER = "gender";
    public static final String TAG_LOCATION = "location";
    /**
     * Set only by parseDocument and never cleared; once a parse succeeds, the tree is reused for
     * the process's lifetime whatever file later calls pass.
     */
    private Document document;
    // #endregion

    private List<UserInfoBean> userList = null;

    /**
     * 添加登录用户到文件
     *
     * @param file 存储用户信息的文件
     * @param user 当前登录的用户信息
     */
    public void addUser(final File file, final UserInfoBean user) {
        // Both arguments must be non-null; otherwise nothing is written.
        if (file == null || user == null) {
            return;
        }

        if (!file.exists()) {
            // When the file does not exist yet, the first user is written before this method
            // returns. The cached document is not built here, so it stays unset until a later call
            // parses the file. IOException from file creation is dropped.
            try {
                createUserFile(file, user);
            } catch (IOException e) {
            }

        } else {
            // Reuses the cached tree when present, so the file is parsed at most once until
            // parseDocument is called again.
            if (document == null) {
                parseDocument(file);
            }
            // If parsing failed, the tree stays null and the user is not added, with no signal to
            // the caller.
            if (document != null) {
                appendUser(file, user);
            }
        }
    }

    /**
     * 返回文件中保存的所有用户列表
     *
     * @param file 保存所有用户信息的文件
     * @return list 所有用户列表
     */
    public List<UserInfoBean> loadUsers(File file) {
        if (file == null) {
            return null;
        }
        // The same list object is returned on every call and cleared and refilled each time, so a
        // list held from an earlier call changes too.
        if (userList == null) {
            userList = new ArrayList<UserInfoBean>();
        }

        if (document == null) {
            parseDocument(file);
        }
        userList.clear();
        // A missing or unparsable file leaves the tree null, giving an empty list.
        if (document == null) {
            return userList;
        }
        NodeList users = document.getElementsByTagName(TAG_USER);
        for (int i = 0; i < users.getLength(); i++) {
            // Children include whitespace text nodes from indented output; a text node has no
            // child, so item(0) below is null and fillUserField ends in its catch without setting
            // anything.
            NodeList fields = users.item(i).getChildNodes();
            UserInfoBean fillUser = new UserInfoBean();
            for (int j = 0; j < fields.getLength(); j++) {
                // A field's value is the first child of the field element; an empty element such
                // as an empty token has none, and that field stays unset.
                Node textNode = fields.item(j).getChildNodes().item(0);
                fillUserField(fillUser, textNode);
            }
            userList.add(fillUser);
        }

        return userList;
    }

    /**
     * Picks the setter from the name of the text node's parent element; unknown names are ignored,
     * and any exception, including one from a null node, is printed and swallowed.
     */
    private void fillUserField(UserInfoBean user, Node fieldEle) {
        try {
            String nodeName = fieldEle.getParentNode().getNodeName();
            switch (nodeName) {
                case TAG_ACCOUNT_ID:
                    user.setAccountId(fieldEle.getNodeValue());
                    break;
                case TAG_TOKEN:
                    user.setToken(fieldEle.getNodeValue());
                    break;
                case TAG_NICK_NAME:
                    user.setNickName(fieldEle.getNodeValue());
                    break;
                case TAG_HEAD_ICON_URL:
                    user.setHeadIconUrl(fieldEle.getNodeValue());
                    break;
                case TAG_GENDER:
                    user.setGender(fieldEle.getNodeValue());
                    break;
                case TAG_LOCATION:
                    user.setLocation(fieldEle.getNodeValue());
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void appendUser(File file, UserInfoBean user) {
        // Builds the user element with the six fields in fixed order, adds it under the first
        // users element, then rewrites the whole file. Requires the tree to contain a users
        // element, as files made by writeUserFile do.
        Element childUser = document.createElement(TAG_USER);

        Element childAccountId = document.createElement(TAG_ACCOUNT_ID);
        childAccountId.setTextContent(user.getAccountId());

        Element childToken = document.createElement(TAG_TOKEN);
        childToken.setTextContent(user.getToken());

        Element childNickName = document.createElement(TAG_NICK_NAME);
        childNickName.setTextContent(user.getNickName());

        Element childHeadIconUrl = document.createElement(TAG_HEAD_ICON_URL);
        childHeadIconUrl.setTextContent(user.getHeadIconUrl());

        Element childGender = document.createElement(TAG_GENDER);
        childGender.setTextContent(user.getGender());
        Element childLocation = document.createElement(TAG_LOCATION);
        childLocation.setTextContent(user.getLocation());

        childUser.appendChild(childAccountId);
        childUser.appendChild(childToken);
        childUser.appendChild(childNickName);
        childUser.appendChild(childHeadIconUrl);
        childUser.appendChild(childGender);
        childUser.appendChild(childLocation);

        // In document order the first users element is the root in files this class writes.
        NodeList elements = document.getElementsByTagName(TAG_USERS);
        Node parent = elements.item(0);
        parent.appendChild(childUser);
        saveDocument(file);
    }

    /**
     * writeUserFile opens a FileOutputStream, which creates or truncates the file anyway, so the
     * result of createNewFile does not change the outcome. Only its IOException reaches addUser.
     */
    private void createUserFile(File file, UserInfoBean user) throws IOException {
        file.createNewFile();
        writeUserFile(file, user);
    }

    /**
     * Matches on account id and removes only the first matching user element; the file is
     * rewritten whether or not a match is found.
     */
    public void removeUser(File file, UserInfoBean user) {
        if (file == null || user == null) {
            return;
        }
        if (document == null) {
            parseDocument(file);
        }
        if (document == null) {
            return;
        }

        NodeList users = document.getElementsByTagName(TAG_USER);
        for (int i = 0; i < users.getLength(); i++) {
            Node user_item = users.item(i);
            NodeList fields = user_item.getChildNodes();
            for (int j = 0; j < fields.getLength(); j++) {
                // The field's first child is its text node, or null for an empty element or a
                // whitespace node.
                Node accountidNode = fields.item(j).getChildNodes().item(0);

                // The account id is compared only once the node is known to be the text of an
                // accountId element, so getAccountId must then be non-null.
                if (accountidNode != null
                        && TAG_ACCOUNT_ID.equals(accountidNode.getParentNode().getNodeName())
                        && user.getAccountId().equals(accountidNode.getNodeValue())) {
                    // The text node's parent is the accountId element and its grandparent is the
                    // user element, which is detached from the users root.
                    user_item.getParentNode().removeChild(accountidNode.getParentNode().getParentNode());
                    saveDocument(file);
                    // Returning here stops after the first match, so duplicate account ids beyond
                    // it stay.
                    return;
                }
            }
        }

        // With no match, the unchanged tree is still written back to the file.
        saveDocument(file);
    }

    /**
     * 删除所有账号信息
     *
     * @param file 存储所有登录过的账号信息的文件
     * @param user 不能为 null
     */
    public void removeAllUsers(File file, UserInfoBean user) {
        // user is only checked for null and is not otherwise used.
        if (file == null || user == null) {
            return;
        }
        if (document == null) {
            parseDocument(file);
        }
        if (document == null) {
            return;
        }

        NodeList users = document.getElementsByTagName(TAG_USER);
        // The NodeList is live and shrinks on each removal, so walking backwards keeps the indices
        // valid. Walking forwards over three users would remove index 0, then index 1 of the now
        // two-item list, leaving the middle user.
        for (int i = users.getLength() - 1; i >= 0; i--) {
            Node user_item = users.item(i);
            user_item.getParentNode().removeChild(user_item);
        }

        // The users root element is kept, so a later appendUser still finds a parent.
        saveDocument(file);
    }

    /**
     * Serializes the cached tree over the file as UTF-8; failures are printed and not reported to
     * the caller.
     */
    private void saveDocument(File file) {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        OutputStream out = null;
        OutputStreamWriter ow = null;
        try {
            transformer = tf.newTransformer();
            // Indenting inserts whitespace text nodes between elements, which loadUsers and
            // removeUser then meet as extra children of each user.
            transformer.setOutputProperty(OutputKeys.INDENT, "Yes");

            DOMSource source = new DOMSource(document);
            out = new FileOutputStream(file);
            ow = new OutputStreamWriter(out, "UTF-8");
            StreamResult result = new StreamResult(ow);
            transformer.transform(source, result);
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (ow != null) {
                    ow.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a fresh document holding a single user under a new users root, replacing any previous
     * content; every exception is printed and swallowed.
     */
    private void writeUserFile(File file, UserInfoBean user) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);

            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "utf-8");
            // A null encoding here uses the one given to setOutput, and true marks the document as
            // standalone.
            serializer.startDocument(null, true);

            serializer.startTag(null, TAG_USERS);

            serializer.startTag(null, TAG_USER);

            serializer.startTag(null, TAG_ACCOUNT_ID);
            serializer.text(user.getAccountId());
            serializer.endTag(null, TAG_ACCOUNT_ID);

            serializer.startTag(null, TAG_TOKEN);
            serializer.text(user.getToken());
            serializer.endTag(null, TAG_TOKEN);

            serializer.startTag(null, TAG_NICK_NAME);
            serializer.text(user.getNickName());
            serializer.endTag(null, TAG_NICK_NAME);

            serializer.startTag(null, TAG_HEAD_ICON_URL);
            serializer.text(user.getHeadIconUrl());
            serializer.endTag(null, TAG_HEAD_ICON_URL);

            serializer.startTag(null, TAG_GENDER);
            serializer.text(user.getGender());
            serializer.endTag(null, TAG_GENDER);

            serializer.startTag(null, TAG_LOCATION);
            serializer.text(user.getLocation());
            serializer.endTag(null, TAG_LOCATION);

            serializer.endTag(null, TAG_USER);

            serializer.endTag(null, TAG_USERS);

            serializer.endDocument();
            // Flushing before the stream is closed in finally makes the serializer's buffered
            // output reach the file.
            serializer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The only place the cached tree is assigned. On success it replaces the cached tree. On any
     * parse or I/O failure the previous value, possibly null, is left in place, so calling this
     * directly is how a changed file gets reloaded.
     */
    public void parseDocument(File file) {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
            document = db.parse(file);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
