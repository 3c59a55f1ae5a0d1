/*
 * Relative endpoint names for the server's web API, grouped by feature: login, lookup lists,
 * talent and job discovery, notifications, complaints, resume editing, company profile, invoices,
 * wallet, interviews and payment. Each name is meant to follow BASE_URL_DEFAULT, which
 * DDConfig.testMode sets to a test or a production host. Many features come as a pair of scripts,
 * one prefixed employer_ and one jobfinder_. Most names are a bare .php script, but some already
 * carry an act query parameter. Further parameters on those go after an &, not a second ?.
 */
package com.app.dingdong.client.constant;

import com.app.dingdong.client.util.DDConfig;

public interface IDDFieldConstants {
    String BASE_URL_DEFAULT_TEST = "http://test.jobapp.example/appws/";
    String BASE_URL_DEFAULT_REAL = "https://www.jobapp.example/appws/";
    /**
     * Fixed once at interface initialization; the test host uses http and the production host
     * https. Both end in a slash, so BASE_URL_DEFAULT + API_METHOD_LOGIN is the base directly
     * followed by login.php.
     */
    String BASE_URL_DEFAULT = DDConfig.testMode ? BASE_URL_DEFAULT_TEST : BASE_URL_DEFAULT_REAL;

    /**
     * Account scripts: verify code, password login, express login, registration, role switch and
     * password reset.
     */
    String API_METHOD_GETVERIFYCODE = "getverifycode.php";
    String API_METHOD_LOGIN = "login.php";
    String API_QUICK_LOGON = "login_express.php";
    String API_METHOD_REGISTER = "register.php";
    String API_USER_SET_CURRENT_ROLE = "user_set_current_role.php";
    String API_RESET_PASSWORD = "resetpassword.php";
    String API_METHOD_JOBS = "jobs.php";
    String API_METHOD_JOBFINDERS = "jobfinders.php";
    /**
     * Lookup lists for provinces, cities, industries and company size, plus the employer's own
     * positions.
     */
    String API_QUERY_PROVINCES = "query_provinces.php";
    String API_QUERY_CITIES = "query_cities.php";
    String API_QUERY_EMPLOYER_POSITIONS = "query_employer_positions.php";// 我发布的职位
    String API_QUERY_INDUSTRIES = "query_industries.php";
    String API_QUERY_COMPANYSIZE = "query_companysize.php";
    // boss主页列表
    String API_DISCOVER_JOBFINDERS_ORDER = "employer_discover_jobfinders_order.php";// 人才发现页面获取人才列表默认排序接口
    /**
     * With API_DISCOVER_JOBFINDERS_ORDER above, these give the employer four ways to list
     * jobfinders: default order, filter, best match and keyword search.
     */
    String API_EMPLOYER_DISCOVER_JOBFINDERS_FILTER = "employer_discover_jobfinders_filter.php";// 人才发现页面过滤查找接口
    String API_EMPLOYER_DISCOVER_JOBFINDERS_MATCH = "employer_discover_jobfinders_match.php";// 人才发现页面获取人才列表按最合适排序时的接口
    String API_EMPLOYER_DISCOVER_JOBFINDERS_SEARCH = "employer_discover_jobfinders_search.php";// 人才发现页面搜索4个关键词接口
    String API_EMPLOYER_VIEW_MYSELF_ALL_JOBS = "employer_view_myself_all_jobs.php";// 获取BOSS发布的所有猎头职位

    String API_REQUEST_PULIHSH_JOB = "employer_create_job.php";
    String API_REQUEST_PULIHSH_MY_JOB = "employer_view_myself_job.php";
    String API_EMPLOYER_LOGGEDIN_VIEW_RESUME = "employer_loggedin_view_resume.php";// 投递简历页面调用的接口
    String API_EMPLOYER_QUERY_INTERESTEDJOBFINDER = "employer_query_interestedjobfinder.php";// 查询是否已收藏这个人才
    String API_FIND_IM_USERINFO = "query_profile_by_id.php";// 根据id查询ceo信息,用于提取IM头像和名称.注：此接口直接返回一个json对象，而非常见的data,resultcode那种
    String API_EMPLOYER_QUERY_RONGCLOUD_TOKEN = "employer_query_rongcloud_token.php";// 查询当前userid对应的融云token
    String API_JOBFINDER_QUERY_RONGCLOUD_TOKEN = "jobfinder_query_rongcloud_token.php";// 查询当前userid对应的融云token

    String API_JOBFINDER_SIGN_IN = "jobfinder_add_activeness.php";// 牛人签到
    String API_EMPLOYER_SIGN_IN = "employer_add_activeness.php";// boss签到
    String API_PROFILE_BY_RONGCLOUD_USERID = "user_query_profile_by_rongcloud_userid.php";// 根据融云userid返回对方姓名和头像
    String API_JOBFINDER_QUERY_INTERESTEDJOB = "jobfinder_query_interestedjob.php";// 牛人查询是否已收藏当前职位

    // 请求新版列表
    String API_JOBFINDER_DISCOVER_JOBS_ORDER = "jobfinder_discover_jobs_order.php";
    /**
     * These four mirror the employer discovery scripts for the jobfinder side: default order,
     * filter, best match and keyword search.
     */
    String API_JOBFINDER_DISCOVER_JOBS_FILTER = "jobfinder_discover_jobs_filter.php";
    String API_JOBFINDER_DISCOVER_JOBS_MATCH = "jobfinder_discover_jobs_match.php";
    String API_JOBFINDER_DISCOVER_JOBS_SEARCH = "jobfinder_discover_jobs_search.php";

    /**
     * Version check and advertising lists; the ads script is split by role.
     */
    String API_QUERY_LATEST_VERSION = "query_latest_version.php";
    String API_QUERY_ADS_EMPLOYERS = "query_ads_employers.php";
    String API_QUERY_ADS_JOBFINDERS = "query_ads_jobfinders.php";

    /**
     * Same script name as API_FIND_IM_USERINFO, so it gets the same bare JSON object reply rather
     * than the data/resultcode wrapper.
     */
    String API_QUERY_PROFILE_BY_ID = "query_profile_by_id.php";
    String API_CHANGEPASSWORD = "changepassword.php";

    String API_ALL_QUESTION = "query_faqs_for_jobfinder.php";// 牛人常见问题
    String API_BOSS_ALL_QUESTION = "query_faqs_for_employer.php";// boss常见问题

    String API_EMPLOYER_SET_POSITION = "employer_set_position.php";
    /**
     * Same script name as API_REQUEST_UP_ID below; either constant reaches it.
     */
    String API_EMPLOYER_SET_POSITION_CUSTOMIZED = "employer_set_position_customized.php";

    /**
     * Notifications come in three steps per role: a count, a list and a mark-as-read script.
     */
    String API_JOBFINDER_QUERY_NOTIFICATIONS_COUNT = "jobfinder_query_notifications_count.php";// 获取牛人通知条数
    String API_EMPLOYER_QUERY_NOTIFICATIONS_COUNT = "employer_query_notifications_count.php";// 获取boss通知条数
    String API_EMPLOYER_QUERY_NOTIFICATIONS = "employer_query_notifications.php";// 获取boss通知列表
    String API_JOBFINDER_QUERY_NOTIFICATIONS = "jobfinder_query_notifications.php";// 获取牛人通知列表
    String API_JOBFINDER_SET_NOTIFICATION_READ = "jobfinder_set_notification_read.php";
    String API_EMPLOYER_SET_NOTIFICATION_READ = "employer_set_notification_read.php";

    /**
     * One toggle script per role both adds and removes a favourite. The query_interested scripts
     * above only report the current state.
     */
    String API_EMPLOYER_TOGGLE_INTERESTEDJOBFINDER = "employer_toggle_interestedjobfinder.php";// boss查询意向人才&意向人才反收藏
    String API_JOBFINDER_TOGGLE_INTERESTEDJOB = "jobfinder_toggle_interestedjob.php";// 牛人查询是意向职位&意向职位反收藏
    String API_JOBFINDER_QUERY_PROFILE = "jobfinder_query_profile.php";// boss主页牛人详细资料界面
    String API_JOBFINDER_LOGGEDIN_VIEW_JOB = "jobfinder_loggedin_view_job.php";// 显示职位详情界面
    String API_JOBFINDER_NOTLOGGEDIN_VIEW_JOB = "jobfinder_notloggedin_view_job.php";// 如果牛人未登录或登录非为牛人身份时查看

    String API_EMPLOYER_COMPLAIN_ABOUT_JOBFINDER = "employer_complain_about_jobfinder.php";// boss向牛人投诉
    String API_JOBFINDER_COMPLAIN_ABOUT_EMPLOYER = "jobfinder_complain_about_employer.php";// 牛人向公司投诉接口

    //牛人投诉相关接口
    String API_QUERY_COMPLAINTS_ABOUT_EMPLOYER = "query_complaints_about_employer.php";// ""查询boss向牛人投诉的投诉类型"
    /**
     * Complaint type lists are fetched separately from the scripts that submit a complaint.
     */
    String API_QUERY_COMPLAINTS_ABOUT_JOBFINDER = "query_complaints_about_jobfinder.php";// "查询牛人向公司投诉的投诉类型"

    String API_JOBFINDER_DELETE_AUDIO_RESUME = "jobfinder_delete_audio_resume.php";// 牛人删除音频接口（在四个音频界面都有音频删除）
    String API_JOBFINDER_DELETE_EXPECTEDJOB = "jobfinder_delete_expectedjob.php";// 牛人删除意向职位接口（用于牛人点击意向职位时）
    String API_JOBFINDER_QUERY_EMPLOYERJOBS = "jobfinder_query_employerjobs.php";// 牛人点击意向职位看boss发布的职位详情时的接口
    String API_JOBFINDER_QUERY_LATEST_EXPECTEDJOB = "jobfinder_query_carousel_latest_jobs.php";// 牛人获取最新热招职位，供轮播条用

    /**
     * Filter option lists. Education and salary share one script for both roles; experience has
     * one per role.
     */
    String API_QUERY_EDU_FOR_FILTER = "query_edu_for_filter.php";// 搜寻人才和搜寻工作用
    String API_QUERY_EXPERIENCE_FOR_FILTER_FOR_JOBFINDER = "query_experience_for_filter_for_jobfinder.php";// 工作经验过滤条件（用于boss找工作）
    String API_QUERY_EXPERIENCE_FOR_FILTER_FOR_EMPLOYER = "query_experience_for_filter_for_employer.php";// 工作经验过滤条件（用于boss找人才）
    String API_QUERY_SALARY_FOR_FILTER = "query_salary_for_filter.php";// 薪水过滤条件（boss人才过滤中也能用）
    String API_QUERY_COMPANYSIZE_FOR_FILTER = "query_companysize_for_filter.php";// 公司规模（boss接口）

    /**
     * System messages are split by role like the notification scripts.
     */
    String API_EMPLOYER_QUERY_SYSTEM_MSG = "employer_query_system_msg.php";
    String API_JOBFINDER_QUERY_SYSTEM_MSG = "jobfinder_query_system_msg.php";

    String API_SET_NOTIFICATION = "jobfinder_set_pushnotification.php";// 牛人推送设置功能
    String API_QUERY_NOTIFICATION = "jobfinder_query_pushnotification_settings.php";// 提取牛人推送提取功能
    String API_BOSS_SET_NOTIFICATION = "employer_set_pushnotification.php";// boss推送设置功能
    String API_BOSS_QUERY_NOTIFICATION = "employer_query_pushnotification_settings.php";// 提取boss推送提取功能
    /**
     * Push client id registration and logout exist once per role. The logout scripts are the ones
     * the existing note says clear the id.
     */
    String API_SET_JOBFINDER_SET_GETUI_CLIENTID = "jobfinder_set_getui_clientid.php";// 设置牛人个推cid
    String API_EMPLOYER_SET_GETUI_LOGOUT = "employer_set_getui_logout.php";// 个推退出接口
    String API_EMPLOYER_SET_CURRENT_JOB = "employer_set_current_job.php";// boss设置正在招聘的某个职位
    String API_JOBFINDER_SET_CURRENT_EXPECTEDJOB = "jobfinder_set_current_expectedjob.php";
    String API_JOBFINDER_SET_GETUI_LOGOUT = "jobfinder_set_getui_logout.php";// 个推登出时需要设置null
    String API_SET_EMPLOYER_SET_GETUI_CLIENTID = "employer_set_getui_clientid.php";// boss同上

    /**
     * Fetches the jobfinder's own resume; the audio, tag and experience scripts further down edit
     * its parts.
     */
    String API_QUERY_GET_RESUME = "jobfinder_view_myself_resume.php";// "牛人获取自己简历信息"

    /**
     * Create and edit are separate scripts for an expected job; deletion uses
     * API_JOBFINDER_DELETE_EXPECTEDJOB above.
     */
    String API_JOBFINDER_CREATE_EXPECTEDJOB = "jobfinder_create_expectedjob.php";// 牛人添加意向职位
    String API_JOBFINDER_EDIT_EXPECTEDJOB = "jobfinder_edit_expectedjob.php";// 牛人修改意向职位

    /**
     * Full favourite lists per role, as opposed to the single-item checks and toggles above.
     */
    String API_EMPLOYER_QUERY_INTERESTEDJOBFINDERS_ALL = "employer_query_interestedjobfinders_all.php";// 获取boss观察了那些人才
    String API_JOBFINDER_GET_CAREHANG = "jobfinder_query_interestedjobs_all.php";// 获取牛人关注的职位信息
    /**
     * Sets the company financing stage; its choices come from API_ALL_FINANCINGS.
     */
    String API_SET_FINANCINGS = "employer_set_company_financing.php";// 设置四个页面需要设置的融资社
    String API_ALL_FINANCINGS = "query_employer_financings.php";// 融资阶段的接口

    /**
     * Employer profile and company info. Each field, such as WeChat id, email, name, short name,
     * full name, industry, address, website and team intro, has its own setter script.
     */
    String API_EMPLOYER_QUERY_COMPANYINFO = "employer_query_companyinfo.php";// 提取企业资料
    String API_REQUEST_USERINFO = "employer_query_profile.php";// boss名片信息
    String API_REQUEST_UP_WX = "employer_set_weixin.php";// 更新微信号
    String API_REQUEST_UP_EMAIL = "employer_set_email.php";// 更新邮箱
    String API_REQUEST_UP_NAME = "employer_set_name.php";
    /**
     * Same script name as API_EMPLOYER_SET_POSITION_CUSTOMIZED above, so both constants reach one
     * endpoint.
     */
    String API_REQUEST_UP_ID = "employer_set_position_customized.php";// 自定义id

    String API_REQUEST_UP_TEAM_ORG_SHORT_NAME = "employer_set_company_shortname.php";// 团队名称上传接口
    String API_REQUEST_UP_TEAM_ORG_SHORT_ORG_NAME = "employer_set_company_fullname.php";// 团队名称上传接口
    String API_REQUEST_UP_TEAM_ORG_SHORT_ORG_INDUSTRY = "employer_set_company_industry.php";// 更新团队行业接口
    String API_REQUEST_UP_TEAM_ORG_SHORT_ORG_ADDRESS = "employer_set_company_address.php";// 更新团队地址接口
    String API_REQUEST_UP_TEAM_ORG_SHORT_ORG_WAP = "employer_set_company_website.php";// 更新公司官网接口
    String API_REQUEST_UP_TEAM_INFO = "employer_set_team_intro.php";// 公司简介更新
    /**
     * Every invoice entry uses money.php and differs only in the act value, as do the recharge,
     * detail, wallet and share-account entries below.
     */
    String API_DELETE_INVOICE_APPLY = "money.php?act=delInvoiceApply";// 删除发票申请
    String API_DEL_INVOICE = "money.php?act=delInvoice";
    String API_GET_INVOICE_LIST = "money.php?act=getInvoiceList";
    String API_GET_INVOICE = "money.php?act=getInvoice";
    String API_PUT_INVOICE = "money.php?act=putInvoice";
    String API_INVOICE_APPLY_LIST = "money.php?act=invoiceApplyList";
    String API_INVOICE_APPLY = "money.php?act=invoiceApply";
    String API_INVOICE_APPLY_DETAIL = "money.php?act=invoiceApplyDetail";
    String API_SET_INVOICE_DEFAULT = "money.php?act=setInvoiceDefault";

    String API_RECHARGE_DATA = "money.php?act=getPayArray";
    String API_ACCOUNT_DETIAL = "money.php?act=getDetailList";
    String API_WALLET_DATA = "money.php?act=getQianbao";
    /**
     * Both entries use jobfinder.php: resumeShowState reads the resume visibility state and
     * resumeShowStateSave writes it.
     */
    String API_JOBFINDER_RESUME_SHOW_STATE = "jobfinder.php?act=resumeShowState";
    String API_JOBFINDER_RESUME_SHOW_STATE_SAVE = "jobfinder.php?act=resumeShowStateSave";

    String API_SHARE_ACCOUNT_DATA = "money.php?act=getShareAcountList";// 分享账号信息
    String API_SHARE_ACCOUNT_SAVE = "money.php?act=putShareAcount";// 添加分享账号
    String API_SHARE_ACCOUNT_DELETE = "money.php?act=delShareAcount";// 删除分享账号

    // 面议接口
    String API_GET_INTERVIEW_LIST = "interview.php?act=getInterviewList";// 面议列表
    /**
     * Interview scripts share interview.php. By the notes here, prePayInterview gives the transfer
     * amount for the dialog and saveInterview runs when that dialog is confirmed, in one exchange.
     */
    String API_INTERVIEW_PAY_RULE = "interview.php?act=prePayRule";// 获取某个人的面试规则
    String API_INTERVIEW_PAY = "interview.php?act=prePayInterview";// 面试按钮点击弹窗转账金额（一次交易中）
    String API_SAVE_INTERVIEW = "interview.php?act=saveInterview";// 点击弹窗转账金信息确定按钮（一次交易中）
    String API_GET_INTERVIEW = "interview.php?act=getInterview";// 获取一条面试信息

    // 微信接口
    String API_WECHAT_CREATE_ORDER = "weixin_pay.php?act=createOrder";

    /**
     * Reads the job-seeking status options; the jobfinder sets one through
     * API_JOBFINDER_SET_STATUS.
     */
    String API_QUERY_JOBFINDER_STATUS = "query_jobfinder_status.php";// 查询牛人找工作状态

    /**
     * Option lists used to fill jobfinder resume fields: highlight tags, salary, strengths,
     * education and experience.
     */
    String API_QUERY_LIANGDIAN = "query_jobfinder_highlight_tags.php";// 查询获得成就
    String API_QUERY_SALARY = "query_salary.php";// 设置获期望薪资
    String API_QUERY_DDPLUS = "query_ddplus.php";// 设置牛人优势
    String API_QUERY_EDU = "query_edu.php";// 设置学历
    String API_QUERY_EDU_FOR_EDIT = "query_edu_for_edit.php";// 编辑学历
    String API_QUERY_EXPERIENCE = "query_experience.php";// 设置工作经验
    /**
     * The _for_edit scripts for education and experience are separate from the plain query_edu and
     * query_experience ones above.
     */
    String API_QUERY_EXPERIENCE_FOR_EDIT = "query_experience_for_edit.php";

    /**
     * Despite the API_QUERY_ prefix, this names a jobfinder_set_ script, the write side of
     * API_QUERY_LIANGDIAN. API_QUERY_SET_MYSRY likewise writes the strengths text.
     */
    String API_QUERY_SETLIANGDIAN = "jobfinder_set_highlight_tags.php";// 设置获得成就
    String API_QUERY_SET_MYSRY = "jobfinder_set_mystrengths_text.php";// 提交优势

    /**
     * Single-field setters for name, sex, years of work and WeChat id.
     */
    String API_REQUEST_SET_NAME = "jobfinder_set_name.php";// 改名接口
    String API_REQUEST_SET_SEX = "jobfinder_set_sex.php";// 改性别接口
    String API_REQUEST_SET_EXP = "jobfinder_set_exp.php";// 工作年限
    String API_REQUEST_SET_WX = "jobfinder_set_weixin.php";// 微信接口
    /**
     * Work and education entries each have their own create, edit and delete scripts.
     */
    String API_REQUEST_ADD_WORK = "jobfinder_create_workexperience.php";// 加工作
    String API_REQUEST_SET_WORK = "jobfinder_edit_workexperience.php";// 设工作
    String API_REQUEST_DEL_WORK = "jobfinder_delete_workexperience.php";// 删除工作
    String API_REQUEST_ADD_EDU = "jobfinder_create_eduexperience.php";// 加教育
    String API_REQUEST_DEL_EDU = "jobfinder_delete_eduexperience.php";// 删除教育步骤
    String API_REQUEST_SET_EDU = "jobfinder_edit_eduexperience.php";// 设教育

    /**
     * One audio upload script per resume section: work, education, strengths and highlights.
     * Removal goes through API_JOBFINDER_DELETE_AUDIO_RESUME.
     */
    String API_JOBFINDER_UPLOAD_AUDIO_WORKEXPERIENCE = "jobfinder_upload_audio_workexperience.php";// 上传语音-我的工作经历
    String API_JOBFINDER_UPLOAD_AUDIO_EDUEXPERIENCE = "jobfinder_upload_audio_eduexperience.php";// 上传语音-教育经历
    String API_JOBFINDER_UPLOAD_AUDIO_MYSTRENGTHS = "jobfinder_upload_audio_mystrengths.php";// 上传语音-个人优势
    String API_JOBFINDER_UPLOAD_AUDIO_HIGHLIGHTS = "jobfinder_upload_audio_highlights.php";// 上传语音-个人亮点

    /**
     * Chooses between the audio and the text form of a resume section.
     */
    String API_JOBFINDER_SET_RESUME_AUDIO_OR_TEXT = "jobfinder_set_resume_audio_or_text.php";// 牛人获取语音或文字返回时用
    /**
     * Takes a level-2 category id and returns that category's skill tags.
     */
    String API_QUERY_TAGS_FOR_LEVEL2JOBCATEGORY = "query_jobstrenghs_requirments_tags_for_level2jobcategory.php";// 按照2级行业的ID返回该行业的多个技能
    String API_QUERY_EMPLOYER_TEAMHIGHLIGHT_TAGS = "query_employer_teamhighlight_tags.php";// 查询boss团队招聘亮点一级选项
    String API_EMPLOYER_SET_TEAMHIGHLIGHT_TAGS = "employer_set_teamhighlight_tags.php";// 设置boss团队招聘亮点

    /**
     * Job categories are fetched here, and published jobs are edited or deleted by the two
     * employer scripts that follow.
     */
    String API_QUERY_JOB_CATEGORIES = "query_job_categories.php";// 查询4级职位数据
    String API_EMPLOYER_EDIT_JOB = "employer_edit_job.php";// 修改发布的职位
    String API_EMPLOYER_DELETE_JOB = "employer_delete_job.php";// 删除我的发布

    /**
     * Company text settings and their logo and show uploads use separate scripts, so a text change
     * and an image upload are two requests.
     */
    String API_EMPLOYER_SET_CEO_INFO = "employer_set_ceo_info.php";// 设置企业老板相关的信息
    String API_EMPLOYER_UPLOAD_CEO_LOGO = "employer_upload_ceo_logo.php";// 上传ceo-logo
    String API_EMPLOYER_SET_COMPANY_SIZE = "employer_set_company_size.php";// 规模
    String API_EMPLOYER_UPLOAD_COMPANY_LOGO = "employer_upload_company_logo.php";// 上传公司logo
    String API_EMPLOYER_SET_PRODUCT_INFO = "employer_set_product_info.php";// 提交产品信息
    String API_EMPLOYER_UPLOAD_PRODUCT_LOGO = "employer_upload_product_logo.php";// 上传产品logo
    String API_EMPLOYER_DELETE_COMPANYSHOW = "employer_delete_companyshow.php";// 删除企业形象
    String API_EMPLOYER_UPLOAD_COMPANY_SHOW = "employer_upload_company_show.php";// 上传公司形象
    /**
     * Avatar uploads are split by role, one employer and one jobfinder script.
     */
    String API_EMPLOYER_UPLOAD_LOGO = "employer_upload_logo.php";// boss页面上传头像接口（设置里，名片里都用此接口）
    String API_JOBFINDER_UPLOAD_LOGO = "jobfinder_upload_logo.php";// 上传执行头像
    String API_JOBFINDER_SET_STATUS = "jobfinder_set_status.php";// 「牛人」设置寻找工作状态

    /**
     * The only name that is not a .php script; it points to a .json resource under the same base.
     */
    String API_PLACE = "place.json";
}
