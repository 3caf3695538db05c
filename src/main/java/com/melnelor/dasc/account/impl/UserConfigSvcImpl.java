/*
 * Resolves user and password settings by asking ConfigSvc for a keyed value first. When ConfigSvc
 * is absent or returns null, it falls back to the Spring property injected into the matching
 * field; nothing is cached, so each getter call reads ConfigSvc again. checkPwdStrategy always
 * runs checkPasswordComplexity, which needs at least 8 characters and at least three of four
 * character classes. Unless the caller is an admin or the repeat count is not positive, it then
 * rejects a password whose encrypted form equals one in the user's recent history.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.account.api.PwdHistory;
import com.melnelor.dasc.account.api.PwdHistoryDmn;
import com.melnelor.dasc.account.api.UserConfigSvc;
import com.melnelor.dasc.config.api.ConfigSvc;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class UserConfigSvcImpl implements UserConfigSvc {

    /**
     * Optional: with no ConfigSvc bean, every getter uses its property default.
     */
    @Autowired(required = false)
    ConfigSvc configSvc;

    @Autowired
    PwdHistoryDmn pwdHistoryDmn;

    @Value("${dasc.password.expiredPeriod:30}")
    Integer passwordExpiredPeriod;//密码有效期 单位为天，当密码修改之后，在xx天内必须再次修改

    /**
     * Spring injects the property after construction, so the property value (true when unset)
     * replaces the false initializer; the same holds for checkPasswordComplexity below.
     */
    @Value("${dasc.accessControll.seperation:true}")
    Boolean accessControllSeperation = false;//是否启用三权分立

    @Value("${dasc.password.complexityCheck:true}")
    Boolean checkPasswordComplexity = false;//密码复杂度检查

    @Value("${dasc.password.notRepeatedTimes:5}")
    Integer passwordNotRepeatTime; // 密码几次不能重复

    @Value("${dasc.password.mobilephoneMustUnique:false}")
    Boolean mobilephoneMustUnique; // 手机号必须唯一

    @Value("${dasc.user.loginNameIgnoreCaseWhenLogin:false}")
    Boolean loginNameIgnoreCaseWhenLogin; // 登录时登录名是否忽略大小写

    final String PASSWORD_COMPLEXITY_CHECK_MARK = "dasc.password.complexityCheck";

    final String PASSWORD_NOTREPEATTIME_MARK = "dasc.password.notRepeatedTimes";

    final String PASSWORD_EXPIRE_MARK = "dasc.password.expiredPeriod";

    final String LOGIN_LOCK_AFTER_FAIL_COUNT_MARK = "dasc.login.maxFailCount";//登录锁定的失败次数

    final String ACCESS_CONTROLLER_SEP_MARK = "dasc.enable_ tri-right_separation";

    final String IF_LOGINNAME_IGNORECASE = "dasc.login.loginNameIgnoreCaseWhenLogin";

    final String MOBILEPHONE_MUST_UNIQUE_MARK = "dasc.user.mobilephoneMustUnique";

    // 密码复杂度匹配模式
    private static final String CONFIG_PASSWORD_COMPLEXITY_PATTERN_LOWER_LETTER = "[a-z]"; // 匹配 小写字母
    private static final String CONFIG_PASSWORD_COMPLEXITY_PATTERN_UPPER_LETTER = "[A-Z]"; // 匹配 大写字母
    private static final String CONFIG_PASSWORD_COMPLEXITY_PATTERN_NUMBER = "[0-9]"; // 匹配数字
    /**
     * \W matches any character outside [a-zA-Z0-9_], so an underscore does not count as special,
     * while a space or a non-Latin letter does.
     */
    private static final String CONFIG_PASSWORD_COMPLEXITY_PATTERN_METACHARACTER = "[\\W]";  // 匹配 非字母数字下划线

    // 密码复杂度长度检查
    final static int CONFIG_PASSWORD_COMPLEXITY_LENGTH = 8; // 密码复杂度长度检查

    // 定义正则表达式模式
    Pattern PATTERN_LOWER_LETTER = Pattern.compile(CONFIG_PASSWORD_COMPLEXITY_PATTERN_LOWER_LETTER);
    /**
     * Each compiled pattern stands for one character class; matchPattern only asks whether it
     * occurs anywhere in the password.
     */
    Pattern PATTERN_UPPER_LETTER = Pattern.compile(CONFIG_PASSWORD_COMPLEXITY_PATTERN_UPPER_LETTER);
    Pattern PATTERN_NUMBER = Pattern.compile(CONFIG_PASSWORD_COMPLEXITY_PATTERN_NUMBER);
    Pattern PATTERN_METACHARACTER = Pattern.compile(CONFIG_PASSWORD_COMPLEXITY_PATTERN_METACHARACTER);

    @Override
    public Boolean getMobilephoneMustUnique() {
        Boolean value = null;
        if (configSvc != null) {
            value = configSvc.getBooleanValueByFullMark(MOBILEPHONE_MUST_UNIQUE_MARK);
        }
        // A ConfigSvc value, when present, overrides the property default; null from ConfigSvc
        // falls through to the injected field.
        if (value != null) {
            return value;
        } else {
            return mobilephoneMustUnique;
        }
    }

    @Override
    public int getPasswordExpiredPeriod() {
        Integer configValue = configSvc == null ? null : configSvc.getIntegerValueByFullMark(PASSWORD_EXPIRE_MARK);
        if(configValue!=null)return configValue;
        return passwordExpiredPeriod;
    }

    public Boolean getCheckPasswordComplexity() {
        Boolean configValue = configSvc == null ? null : configSvc.getBooleanValueByFullMark(PASSWORD_COMPLEXITY_CHECK_MARK);
        if(configValue!=null)return configValue;
        return checkPasswordComplexity;
    }

    public Integer getPasswordNotRepeatTime() {
        Integer configValue = configSvc == null ? null : configSvc.getIntegerValueByFullMark(PASSWORD_NOTREPEATTIME_MARK);
        if(configValue!=null)return configValue;
        return passwordNotRepeatTime;
    }

    @Override
    public void checkPwdStrategy(String pwd, String userGuid, int pwdType, boolean executorAdmin) {
        checkPasswordComplexity(pwd);
        // Admins skip the history check, as does a repeat count of 0 or less; the complexity check
        // above applies to every caller.
        if(!executorAdmin&&getPasswordNotRepeatTime()>0){
            //校验密码是否与前几次重复
            List<PwdHistory> pwdHistory = pwdHistoryDmn.getPwdHistory(getPasswordNotRepeatTime(), userGuid, pwdType);
            if (CollectionUtils.isNotEmpty(pwdHistory)) {
                for (PwdHistory passwd : pwdHistory) {
                    // Stored values are compared with a fresh encryption of the candidate, so this
                    // depends on EncryptHelper.encrypt giving the same output for the same input.
                    if(StringUtils.equals(passwd.getPwd(), EncryptHelper.encrypt(pwd))) {
                        throw new BusinessException("密码不能与前{0}次重复", getPasswordNotRepeatTime());
                    }
                }
            }
        }
    }

    @Override
    public void checkPasswordComplexity(String pwdPlainText) {
        //检查密码复杂度
        if(getCheckPasswordComplexity()) {
            // Length is checked first: a 7-character password fails here whatever its characters.
            if (pwdPlainText.length() < CONFIG_PASSWORD_COMPLEXITY_LENGTH) {
                throw new BusinessException("密码复杂度检查未通过，因为密码长度不足8位。");
            }
            // Counts how many of the four classes appear at least once. Example: abcdEFGH scores 2
            // (lower, upper) and fails, abcdEF12 scores 3 and passes, and Abcd12!x scores 4.
            int matchCharCase = 0;
            matchCharCase += matchPattern(pwdPlainText, PATTERN_LOWER_LETTER);
            matchCharCase += matchPattern(pwdPlainText, PATTERN_UPPER_LETTER);
            matchCharCase += matchPattern(pwdPlainText, PATTERN_NUMBER);
            matchCharCase += matchPattern(pwdPlainText, PATTERN_METACHARACTER);

            if (matchCharCase < 3) {
                throw new BusinessException("密码复杂度检查未通过，密码必须要是大写字母、小写字母、数字、特殊字符三种以上组合");
            }
        }
    }

    @Override
    public Boolean getIfIgnoreCaseWhenLogin() {
        Boolean value = null;
        if (configSvc != null) {
            value = configSvc.getBooleanValueByFullMark(IF_LOGINNAME_IGNORECASE);
        }
        if (value != null) {
            return value;
        } else {
            return loginNameIgnoreCaseWhenLogin;
        }
    }

    int matchPattern(String pwd, Pattern pattern) {
        Matcher matcher = pattern.matcher(pwd);
        // find stops at the first occurrence, so a class scores 1 whether it appears once or many
        // times.
        if (matcher.find()) {
            return 1; // 匹配到任意一个规则
        }
        return 0;
    }
}
