# Server stand-in for the app's back end: mine area (Mine tab summary, orders with express tracking, vouchers, paying, addresses, messages, records, handouts, QQ group key).
"""State kept here (seeded from seed/mine.json):
  STATE["orders"]     orderId -> order (user_id, product, price, status "unpaid"/"paid", the discounts
                      asked for, finalFee, payType, address, express tracking)
  STATE["vouchers"]   voucher id -> voucher (user_id, value, minValue, scope = product ids or [] for all,
                      inValidTime, used)
  STATE["addresses"]  user_id -> the last shipping address the user sent with an order
  STATE["messages"]   list of messages (user_id, msgType, objectId/url, status 0 unread / 1 read)
What is sold is what the other areas offer, read from their state (_product): every course of the
courses area (productType 1) and the question tickets of the Q&A area (productType 7). A paid order
gives the user the course (STATE["user_courses"]) or the tickets (STATE["question_tickets"]).
The balance is the user's own field (STATE["users"][id]["balance"], a "0.00" string, account.py).
Money is computed in Decimal yuan; BeeCloud's notify carries fen.
"""
import json
import time
from decimal import ROUND_HALF_UP, Decimal

from core import (STATE, ApiError, Reply, current_user, log, new_id, ok, page, route, seed,
                  user_brief, users)

SEED = seed("mine")
ORDERS = STATE.setdefault("orders", {})
VOUCHERS = STATE.setdefault("vouchers", {})
ADDRESSES = STATE.setdefault("addresses", {})
MESSAGES = STATE.setdefault("messages", [])
CENT = Decimal("0.01")


def _money(v):
    return Decimal(str(v or 0)).quantize(CENT, ROUND_HALF_UP)


def _load_seed():
    for v in SEED.get("vouchers", []):
        VOUCHERS[v["id"]] = dict(v, used=False)
    for o in SEED.get("orders", []):
        ORDERS[o["orderId"]] = dict(o, status="paid", discounts="")
    MESSAGES.extend(dict(m) for m in SEED.get("messages", []))


_load_seed()

# ---------------------------------------------------------------- the Mine tab summary


def _usable(v, user_id, product=None):
    """A voucher the user can spend now (on product, when given: in scope and its minimum met)."""
    if v["user_id"] != user_id or v["used"] or v["inValidTime"] < time.strftime("%Y-%m-%dT%H:%M:%S"):
        return False
    if product is None:
        return True
    return (not v["scope"] or product["id"] in v["scope"]) and _money(v["minValue"]) <= _money(product["price"])


def _paid_orders(user_id):
    mine = [o for o in ORDERS.values() if o["user_id"] == user_id and o["status"] == "paid"]
    return sorted(mine, key=lambda o: o["createTime"], reverse=True)


@route("/api/user_info/v5/item_count")
def item_count(req):
    """mine MineFragment: user_id -> UserAssetBean {"result":{voucher_count, order_count, balance}} (Strings):
    the vouchers the user can spend, the paid orders, the balance; plus username, nickname, image_url."""
    u = current_user(req)
    uid = u["user_id"]
    return ok(result={"voucher_count": str(sum(1 for v in VOUCHERS.values() if _usable(v, uid))),
                      "order_count": str(len(_paid_orders(uid))),
                      "balance": u["balance"], "username": u["phone"], "nickname": u["nickname"],
                      "image_url": u["image_url"]})

# ---------------------------------------------------------------- vouchers


def _voucher_json(v):
    """VoucherInfo: id, name, description, value, minValue, scopeDesc, inValidTime (Strings)."""
    return {"id": v["id"], "name": v["name"], "description": v["description"], "value": v["value"],
            "minValue": v["minValue"], "scopeDesc": v["scopeDesc"], "inValidTime": v["inValidTime"],
            "status": 1 if _usable(v, v["user_id"]) else 2}


@route("/api/user/voucher")
def user_vouchers(req):
    """VoucherListFragment (100017/100018), MyVoucherActivity, MyExpiredVoucherActivity: user_id, voucherType,
    voucherStatus 1 (usable) / 2 (expired) -> UserVoucherJsonBean {"result":{"voucherList":[...]}}."""
    u = current_user(req)
    now = time.strftime("%Y-%m-%dT%H:%M:%S")
    mine = [v for v in VOUCHERS.values() if v["user_id"] == u["user_id"] and not v["used"]]
    if req.get("voucherStatus") == "2":
        mine = [v for v in mine if v["inValidTime"] < now]
    else:
        mine = [v for v in mine if v["inValidTime"] >= now]
    mine.sort(key=lambda v: v["inValidTime"])
    return ok(result={"voucherList": [_voucher_json(v) for v in mine]})


@route("/user/recieve/voucher")
def receive_voucher(req):
    """WLWebView's usevoucher bridge (a page offering a voucher): user_id, voucher_id -> the offer
    (seed voucher_offers) becomes one of the user's vouchers; each user gets an offer once."""
    u = current_user(req)
    offer = next((o for o in SEED.get("voucher_offers", []) if o["id"] == req.get("voucher_id")), None)
    if offer is None:
        raise ApiError("代金券不存在")
    key = "%s-%s" % (offer["id"], u["user_id"])
    if key in VOUCHERS:
        raise ApiError("您已领取过该代金券")
    VOUCHERS[key] = dict(offer, id=key, user_id=u["user_id"], used=False)
    return ok("领取成功")


def _product(ptype, pid):
    """What the pay back end sells as (productType, id): a course of the courses area ("1"; needAddress,
    supportBalance and discountType from the course when it sets them) or a ticket product of the Q&A
    area ("7", with the tickets it gives, num). None when no area offers it."""
    from areas import courses, quiz
    if ptype == "1" and pid in courses.COURSES:
        c = courses.COURSES[pid]
        return {"productType": "1", "id": pid, "name": c["course_name"], "price": c["course_price"],
                "needAddress": c.get("needAddress", "0"), "supportBalance": c.get("supportBalance", 1),
                "discountType": c.get("discountType", 0)}
    for t in quiz.SEED.get("ticket_products", []) if ptype == "7" else []:
        if str(t["id"]) == pid:
            return {"productType": "7", "id": pid, "name": t["title"], "price": t["price"], "num": t["num"],
                    "needAddress": "0", "supportBalance": 1, "discountType": 0}
    return None


def _product_by_id(pid):
    return _product("1", pid) or _product("7", pid)


@route("/order/course/user/voucher")
def product_vouchers(req):
    """VoucherActivity (choosing a voucher while paying): course_id (the product id), user_id ->
    UserVoucherJsonBean with the user's vouchers good for that product."""
    u = current_user(req)
    product = _product_by_id(req.get("course_id"))
    if product is None:
        raise ApiError("商品不存在")
    good = [v for v in VOUCHERS.values() if _usable(v, u["user_id"], product)]
    good.sort(key=lambda v: -_money(v["value"]))
    return ok(result={"voucherList": [_voucher_json(v) for v in good]})

# ---------------------------------------------------------------- paying


def _order_of(req, u):
    o = ORDERS.get(req.get("orderId"))
    if o is None or o["user_id"] != u["user_id"]:
        raise ApiError("订单不存在")
    return o


@route("/api/pay/order_id/create")
def create_order(req):
    """PayActivity.loadData: user_id/userid, productType (1 course, 7 tickets), productId -> OrderInfo
    {"result":{orderId, productName, originalprice, balance, needAddress, productPrice, supportBalance,
    discountType, voucherList, address_info}}: a new unpaid order for the product."""
    u = current_user(req)
    product = _product(req.get("productType") or "1", req.get("productId"))
    if product is None:
        raise ApiError("商品不存在或已下架")
    order_id = "WL%s%s" % (time.strftime("%Y%m%d%H%M%S"), new_id()[:6])
    price = _money(product["price"])
    ORDERS[order_id] = {"orderId": order_id, "user_id": u["user_id"], "productType": product["productType"],
                        "productId": product["id"], "productName": product["name"], "price": float(price),
                        "cost_ticket": 0, "cost_balance": 0, "finalFee": float(price), "payType": "",
                        "createTime": time.strftime("%Y-%m-%dT%H:%M:%S"), "needAddress": product["needAddress"],
                        "address": None, "express": None, "status": "unpaid", "discounts": "", "ticketId": ""}
    return ok(result={"orderId": order_id, "productName": product["name"], "originalprice": str(price),
                      "balance": u["balance"], "needAddress": product["needAddress"], "productPrice": float(price),
                      "supportBalance": product["supportBalance"], "discountType": product["discountType"],
                      "voucherList": [_voucher_json(v) for v in VOUCHERS.values()
                                      if _usable(v, u["user_id"], product)],
                      "address_info": ADDRESSES.get(u["user_id"])})


@route("/api/course/order/address/add")
def order_address(req):
    """PayActivity.addAddress: userid, orderId, contactName, contactNumber, contactAddress -> BaseResponseData.
    The address goes with the order and is offered again on the user's next order."""
    u = current_user(req)
    o = _order_of(req, u)
    address = {k: req.get(k).strip() for k in ("contactName", "contactNumber", "contactAddress")}
    if not all(address.values()):
        raise ApiError("请填写完整的收货信息")
    if o["status"] != "unpaid":
        raise ApiError("订单已支付")
    o["address"] = ADDRESSES[u["user_id"]] = address
    return ok("地址已保存")


def _settle(o, pay_type):
    """The order is paid: the balance and voucher it used are spent, the course or the tickets are the user's."""
    u = users()[o["user_id"]]
    if o["cost_balance"]:
        balance = _money(u["balance"]) - _money(o["cost_balance"])
        if balance < 0:
            raise ApiError("余额不足")
        u["balance"] = str(balance)
    if o["ticketId"]:
        VOUCHERS[o["ticketId"]]["used"] = True
    o["status"], o["payType"] = "paid", pay_type
    o["createTime"] = time.strftime("%Y-%m-%dT%H:%M:%S")
    if o["productType"] == "1":
        held = STATE.setdefault("user_courses", {}).setdefault(u["user_id"], [])
        if o["productId"] not in held:
            held.append(o["productId"])
    else:
        tickets = STATE["question_tickets"]
        tickets[u["user_id"]] = tickets.get(u["user_id"], 0) + _product("7", o["productId"])["num"]


@route("/api/pay/order/update")
def update_order(req):
    """PayActivity.updateOrder: token, userid, orderId, discountMethods ("YE" balance, "DJQ" voucher, "YE,DJQ"),
    ticketId (the voucher) -> UpdateOrderJsonBean {"result":{"finalFee": yuan}}. A voucher comes off the price
    first (never below zero), then the balance pays what it can. A final fee of 0 pays the order at once."""
    u = current_user(req, token_required=True)
    o = _order_of(req, u)
    if o["status"] != "unpaid":
        raise ApiError("订单已支付")
    product = _product(o["productType"], o["productId"])
    methods = [m for m in req.get("discountMethods").split(",") if m]
    if product["needAddress"] == "1" and not o["address"]:
        raise ApiError("请先填写收货地址")
    if "YE" in methods and "DJQ" in methods and product["discountType"] == 0:
        raise ApiError("代金券和余额不可同时使用")
    price = _money(o["price"])
    voucher_off = balance_off = Decimal("0.00")
    o["ticketId"] = ""
    if "DJQ" in methods:
        v = VOUCHERS.get(req.get("ticketId"))
        if v is None or not _usable(v, u["user_id"], product):
            raise ApiError("该代金券不可用")
        voucher_off = min(_money(v["value"]), price)
        o["ticketId"] = v["id"]
    if "YE" in methods:
        if product["supportBalance"] != 1:
            raise ApiError("该商品不支持余额支付")
        balance_off = min(_money(u["balance"]), price - voucher_off)
    final = price - voucher_off - balance_off
    o.update(cost_ticket=float(voucher_off), cost_balance=float(balance_off), finalFee=float(final),
             discounts=",".join(methods))
    if final == 0:
        _settle(o, "0")
    return ok("订单已更新", result={"finalFee": float(final)})


@route("/api/pay/beencloud/notify")
def beecloud_notify(req):
    """BeeCloud's webhook (PayParams.notifyUrl), sent by its stand-in after a paid bill: JSON
    {transaction_type "PAY", transaction_id = the orderId (billNum), transaction_fee in fen, trade_success,
    sub_channel_type "WX_APP"/"ALI_APP", optional}. The order is paid when the fee is its final fee.
    Answers "success" as BeeCloud expects."""
    try:
        note = json.loads(req.body.decode("utf-8") or "{}")
    except ValueError:
        note = dict(req.params)
    o = ORDERS.get(str(note.get("transaction_id", "")))
    fee = int(note.get("transaction_fee") or 0)
    due = int((_money(o["finalFee"]) * 100)) if o else -1
    if o is None or not note.get("trade_success") or o["status"] != "unpaid" or fee != due:
        log.warning("BeeCloud notify refused: order %s fee %s due %s", note.get("transaction_id"), fee, due)
        return Reply(b"fail", "text/plain; charset=utf-8")
    _settle(o, "1" if str(note.get("sub_channel_type", "")).startswith("WX") else "2")
    return Reply(b"success", "text/plain; charset=utf-8")


@route("/api/bskgk/user/order/address")
def area_tree(req):
    """AddressDialog: province_id, city_id (each optional) -> Area {"result":{province_list, city_list of the
    province, district_list of the city}} of {id, name}."""
    provinces = SEED.get("areas", [])
    result = {"province_list": [{"id": p["id"], "name": p["name"]} for p in provinces]}
    province = next((p for p in provinces if p["id"] == req.get("province_id")), None)
    if province:
        result["city_list"] = [{"id": c["id"], "name": c["name"]} for c in province["cities"]]
        city = next((c for c in province["cities"] if c["id"] == req.get("city_id")), None)
        if city:
            result["district_list"] = [dict(d) for d in city["districts"]]
    return ok(result=result)

# ---------------------------------------------------------------- my orders


def _pay_info(o):
    """PayInfo (mine OrderHolder): the amounts, how it was paid, the address and the express tracking."""
    express = o.get("express")
    details = None
    if express:
        details = {"success": bool(express.get("expressCode")),
                   "expressInfo": {"expressCode": express.get("expressCode", "")},
                   "traceInfo": {"state": express.get("state", "1"), "traces": express.get("traces", [])}}
    return {"orderId": o["orderId"], "need_address": int(o["needAddress"]), "course_name": o["productName"],
            "course_price": o["price"], "cost_ticket": o["cost_ticket"], "cost_balance": o["cost_balance"],
            "final_fee": o["finalFee"], "createTime": o["createTime"], "payType": o["payType"],
            "contactAddress": (o.get("address") or {}).get("contactAddress", ""), "expressDetails": details}


@route("/api/bskgk/v3/user/orders")
def user_orders(req):
    """OrderListFragment (10001): userid, pageNum, pageSize -> UserOrderBean {"myOrderList":[PayInfo]}:
    the user's paid orders, newest first."""
    u = current_user(req)
    return ok(myOrderList=[_pay_info(o) for o in page(_paid_orders(u["user_id"]), req)])

# ---------------------------------------------------------------- messages


def _message_json(m):
    sender = users().get(m.get("from_user", ""))
    return {"msgId": m["msgId"], "msgType": m["msgType"], "objectType": m.get("objectType", 0),
            "objectId": m.get("objectId", ""), "url": m.get("url", ""), "msgContent": m["msgContent"],
            "status": m["status"], "userInfo": user_brief(sender) if sender else None}


def _messages_of(uid):
    return sorted((m for m in MESSAGES if m["user_id"] == uid), key=lambda m: m["time"], reverse=True)


@route("/api/bskgk/message")
def messages(req):
    """MessageListFragment (10007; userid, pageNum, pageSize) and NotifyActivity (token, userid) ->
    {"result":{"msgList":[{msgId, msgType, objectType, objectId, url, msgContent, status, userInfo}]}}."""
    u = current_user(req)
    return ok(result={"msgList": [_message_json(m) for m in page(_messages_of(u["user_id"]), req, 20)]})


@route("/api/bskgk/message/unread_num")
def unread_num(req):
    """UnReadMsgManager: token, userid -> UnReadMsgJsonBean {"result":{"unReadNum": n}}."""
    u = current_user(req, token_required=True)
    return ok(result={"unReadNum": sum(1 for m in _messages_of(u["user_id"]) if m["status"] == 0)})


@route("/api/bskgk/message/status/update")
def message_read(req):
    """NetUtils.updateMessageReadStatus / NotifyActivity: token, userid, msgId -> BaseResponseData; marks it read."""
    u = current_user(req, token_required=True)
    m = next((m for m in MESSAGES if m["user_id"] == u["user_id"] and m["msgId"] == req.get("msgId")), None)
    if m is None:
        raise ApiError("消息不存在")
    m["status"] = 1
    return ok("已读")

# ---------------------------------------------------------------- QQ group


@route("/api/bskgk/qq_group/key")
def qq_group_key(req):
    """QQGroupKeyMananger: token, userid -> QQGroup {"result":{"groupKey":{id, iosGroupKey, androidGroupKey,
    createTime, status}}}."""
    current_user(req, token_required=True)
    return ok(result={"groupKey": dict(SEED["qq_group"])})
