<%@ page contentType="text/html; charset=UTF-8" import="com.quaronor.core.mvc.ui.HttpPageHelper" %>
<%@ taglib uri="http://quaronor.com/tags" prefix="q" %>
<%@ include file="messages.jspf" %>
<html>
<head><%= HttpPageHelper.generateBaseRef(request) %><title>Upload</title></head>
<body>
<h1>Upload</h1>
<%= show(msgs, null) %>
<%= show(msgs, "UploadFile") %>
<form method="post" action="ui/UploadAction" enctype="multipart/form-data">
  <label>Name <q:textbox id="CustomerName"/></label><br/>
  <label>File <input type="file" name="UploadFile"/></label><br/>
  <input type="submit" value="Upload"/>
</form>
<p><a href="order.jsp">Order</a></p>
</body>
</html>
